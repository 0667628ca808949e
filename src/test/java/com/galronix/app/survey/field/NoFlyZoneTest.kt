/*
 * Checks three geometry helpers the field screens depend on. The first is how a no-fly zone rates
 * a field: inside, near or clear, for polygon and circle zones. The second is the conversion
 * between WGS-84 and GCJ-02 in both directions. The third is the AB helpers, which turn two points
 * into a border, a back-and-forth route and a custom border. Results are compared in metres
 * through PositionUtil.getDistance rather than in raw degrees. The class has no runner annotation,
 * so it runs as a plain JVM test.
 */
package com.galronix.app.survey.field

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.bean.NoFlyZone
import com.galronix.app.survey.field.detail.DEFALUT
import com.galronix.app.survey.field.detail.IN_ZONE
import com.galronix.app.survey.field.detail.NEAR_ZONE
import com.galronix.app.survey.field.detail.checkPlotNoFlyZone
import com.galronix.app.survey.util.ABCalculate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NoFlyZoneTest {
    /**
     * Builds a square about 0.001° on a side with its south-west corner at (lat, lng), listed
     * counter-clockwise, with each coordinate as a string, which is how borderPoint holds them.
     */
    private fun field(lat: Double, lng: Double) = MapPoint().apply {
        borderPoint = listOf(listOf(lat, lng), listOf(lat, lng + 0.001), listOf(lat + 0.001, lng + 0.001), listOf(lat + 0.001, lng))
            .map { p -> p.map { it.toString() } }
    }

    @Test
    fun fieldsAreCheckedAgainstPolygonAndCircleZones() {
        // The polygon is a square 0.001° on a side centred on 30.5,114.3, so field(30.5, 114.3)
        // covers its north-east quarter.
        val polygon = NoFlyZone().apply { shape = 2; warnDistance = 50.0; border = "30.4995,114.2995;30.4995,114.3005;30.5005,114.3005;30.5005,114.2995" }
        assertEquals(IN_ZONE, polygon.checkPlotNoFlyZone(field(30.5, 114.3)))
        // This field starts 0.0003° north and east of the zone's corner, about 33 m and 29 m,
        // which is roughly 44 m apart and under the 50 m warnDistance.
        assertEquals(NEAR_ZONE, polygon.checkPlotNoFlyZone(field(30.5008, 114.3008)))
        // 0.01° away is about a kilometre, far beyond the warnDistance.
        assertEquals(DEFALUT, polygon.checkPlotNoFlyZone(field(30.51, 114.31)))
        // a zone whose centre lies inside the field, though far from its edges
        val circle = NoFlyZone().apply { shape = 1; radius = 10.0; warnDistance = 5.0; coordinates = "30.5005,114.3005" }
        // 30.5005,114.3005 is the centre of field(30.5, 114.3), whose edges lie about 48–56 m from
        // it, well past the 10 m radius plus 5 m warning.
        assertEquals(IN_ZONE, circle.checkPlotNoFlyZone(field(30.5, 114.3)))
        assertEquals(DEFALUT, circle.checkPlotNoFlyZone(field(30.51, 114.31)))
    }

    @Test
    fun wgs84AndGcj02RoundTrip() {
        val gcj = PositionUtil.gps84_To_Gcj02(30.5, 114.3, true)
        // getDistance takes longitude before latitude for each point.
        val shift = PositionUtil.getDistance(114.3, 30.5, gcj.wgLon, gcj.wgLat)
        assertTrue("shift $shift", shift > 100 && shift < 1000)
        // Converting back must land within 1e-8° of the start, so the two conversions have to
        // invert each other.
        val wgs = PositionUtil.gcj_To_Gps84(gcj.wgLat, gcj.wgLon)
        assertEquals(30.5, wgs.wgLat, 1e-8)
        assertEquals(114.3, wgs.wgLon, 1e-8)
        // outside China the two systems agree
        assertEquals(48.85, PositionUtil.gps84_To_Gcj02(48.85, 2.35, true).wgLat, 0.0)
    }

    @Test
    fun abLinesAndCustomRoutesAreSpacedByTheSprayWidth() {
        val a = LandPoint(30.5, 114.3)
        val b = LandPoint(30.5009, 114.3)   // 100 m north
        // east of a line running north is to its right: direction 1
        val border = ABCalculate.genBorderByAB(a, b, 1, 5.0)
        // getxPoint is the latitude and getyPoint the longitude; rounding to 7 decimals absorbs
        // floating error before the points are compared with A and B.
        assertEquals(listOf(a, b), border.subList(0, 2).map { LandPoint(Math.round(it.getxPoint() * 1e7) / 1e7, Math.round(it.getyPoint() * 1e7) / 1e7) })
        // The third border point is 5 m from B and at a larger longitude, so direction 1 grows the
        // border east of the line.
        assertEquals(5.0, PositionUtil.getDistance(b.getyPoint(), b.getxPoint(), border[2].getyPoint(), border[2].getxPoint()), 0.01)
        assertTrue(border[2].getyPoint() > b.getyPoint())
        // Six points make three lines of two: AB and two more lines, each reached 3 m over from
        // where the last line ended.
        val route = ABCalculate.generateRoutePoints(a, b, 1, 3.0, 2)
        assertEquals(6, route.size)
        // A, B, then each line 3 m further over, starting where the last one ended
        assertEquals(3.0, PositionUtil.getDistance(route[1].getyPoint(), route[1].getxPoint(), route[2].getyPoint(), route[2].getxPoint()), 0.01)
        // route[4] starts the third line, 2 × 3 m = 6 m east of A.
        assertEquals(6.0, PositionUtil.getDistance(a.getyPoint(), a.getxPoint(), route[4].getyPoint(), route[4].getxPoint()), 0.01)
        // the custom field is the route's outline grown by half a spray width
        val custom = ABCalculate.genBorderByCustomize(route, 2, 3.0)
        assertEquals(4, custom.size)
        // Only the longitude changes between the two points measured, so this is the east-west
        // offset of custom[0] from A: half of the 3 m spray width.
        assertEquals(1.5, PositionUtil.getDistance(a.getyPoint(), a.getxPoint(), custom[0].getyPoint(), a.getxPoint()), 0.01)
    }
}
