/*
 * Classifies a polygon area, a route segment or a single point against a circular no-fly zone,
 * returning IN_ZONE, NEAR_ZONE or DEFALUT. The centre is parsed from the zone's comma-separated
 * coordinates. When coordinatesType is 1, either the centre or the query point is converted
 * between WGS84 and GCJ-02 so both are in one datum. The segment check first projects everything
 * into a local NED plane.
 */
package com.galronix.app.survey.field.detail.noflyzone

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.gs.lib.routeplan.bean.LineSlope
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm
import com.galronix.app.gs.lib.routeplan.utils.MathUtils
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.bean.NoFlyZone
import com.galronix.app.survey.field.detail.DEFALUT
import com.galronix.app.survey.field.detail.IN_ZONE
import com.galronix.app.survey.field.detail.NEAR_ZONE

class CircleZoneVerify : INoFlyZoneVerify {
    override fun verfiyArea(points: List<LandPoint>, noFlyZone: NoFlyZone): Int {
        // Fewer than three points cannot enclose the centre, so these inputs are never classed as
        // in the zone.
        if (points.size < 3) {
            //处理一个点或线组成的多边形
            return DEFALUT
        }
        //解析圆心坐标
        val centerList = noFlyZone.coordinates.split(",")
        var center = LandPoint(centerList[0].toDouble(),centerList[1].toDouble())
        if(noFlyZone.coordinatesType == 1) {
            //gps转gcj坐标
            val wgCenter = PositionUtil.gps84_To_Gcj02(center.getxPoint(), center.getyPoint(), true)
            center = LandPoint(wgCenter.wgLat, wgCenter.wgLon)
        }

        // Only the centre lying inside the polygon counts; an area that overlaps the circle
        // without containing its centre falls through to DEFALUT, and NEAR_ZONE is never returned
        // here.
        if(MathUtils.IsPtInPoly(center, points)) {
            return IN_ZONE
        }

        return DEFALUT
    }

    override fun verifyLine(start: LatLng, end: LatLng, noFlyZone: NoFlyZone): Int {
        val centerList = noFlyZone.coordinates.split(",")
        val trans = CoorTransForm()
        val landPoint1 =
            trans.convertGcjToNed(start.latitude, start.longitude)
        val landPoint2 =
            trans.convertGcjToNed(end.latitude, end.longitude)
        val centerPoint = if(noFlyZone.coordinatesType == 1) {
            trans.convertWgs84ToNed(
                centerList[0].toDouble(),
                centerList[1].toDouble()
            )
        }
        else {
            trans.convertGcjToNed(
                centerList[0].toDouble(),
                centerList[1].toDouble()
            )
        }

        val lineSlope = MathUtils.calculateSignleSlope(landPoint1, landPoint2)
        // The perpendicular through the centre swaps the line's a and b coefficients with one sign
        // flip. c is chosen so the centre satisfies it: for a=0, b=-1 this gives c equal to the
        // centre's y, so the line is y = centre y.
        val a = lineSlope.b
        val b = -lineSlope.a
        val c = -(a * centerPoint.getxPoint() + b * centerPoint.getyPoint())
        val perLine = LineSlope(a, b, c, centerPoint, null)
        // The foot of the perpendicular is the point on the infinite line nearest the centre.
        val crossPoint = MathUtils.getLinesCrossPoint(lineSlope, perLine)
        val distance = MathUtils.getDistance(lineSlope, centerPoint)
        // If the foot lies outside the segment, the result is DEFALUT even when an endpoint is
        // inside the circle.
        if (MathUtils.isInSide(crossPoint, landPoint1, landPoint2)) {
            // For example, with radius 100 and warnDistance 50, a distance of 120 gives NEAR_ZONE
            // and 160 gives DEFALUT.
            return if(distance < noFlyZone.radius) {
                IN_ZONE
            }
            else if(distance < noFlyZone.radius + noFlyZone.warnDistance) {
                NEAR_ZONE
            }
            else {
                DEFALUT
            }
        }
        return DEFALUT
    }

    override fun verifyPoint(lat: Double, lng: Double, noFlyZone: NoFlyZone): Int {
        val centerList = noFlyZone.coordinates.split(",")
        var newLat = lat
        var newLng = lng
        // Unlike verfiyArea, this converts the query point to WGS84 instead of converting the
        // centre.
        if(noFlyZone.coordinatesType == 1) {
            //gcj转gps坐标
            val wgCenter = PositionUtil.gcj_To_Gps84(lat, lng)
            newLat = wgCenter.wgLat
            newLng = wgCenter.wgLon
        }
        val distance =
            PositionUtil.getDistance(centerList[1].toDouble(), centerList[0].toDouble(), newLng, newLat)
        if(distance < noFlyZone.radius) {
            return IN_ZONE
        }
        else if(distance < noFlyZone.radius + noFlyZone.warnDistance) {
            return NEAR_ZONE
        }
        return DEFALUT
    }
}
