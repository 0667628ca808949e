/*
 * Runs the route planner on small fields built in metres around a fixed point and converted to
 * GCJ-02, and reads the result back in metres. A single field is planned as convex, concave and
 * with a barrier; the tests check the row coverage and that no point lies in a keep-out area.
 * Further tests cover the barrier detour on its own, refusal of a self-crossing border and
 * planning two adjacent fields as one route. The helpers share the parameter set that verify
 * passes to plan.
 */
package com.galronix.app.gs.lib.routeplan

import com.galronix.app.gs.lib.routeplan.bean.BarrierBean
import com.galronix.app.gs.lib.routeplan.bean.CField
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint
import com.galronix.app.gs.lib.routeplan.bean.PlanParam
import com.galronix.app.gs.lib.routeplan.constants.PlanConstants
import com.galronix.app.gs.lib.routeplan.croute.plan
import com.galronix.app.gs.lib.routeplan.croute.planCom
import com.galronix.app.gs.lib.routeplan.plan.support.P2PLineWithBarrier
import com.galronix.app.gs.lib.routeplan.utils.MathUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plans fields the way Field2.verify() does: GCJ-02 points, its parameters, the route planner. */
@RunWith(RobolectricTestRunner::class)
class RoutePlanTest {
    // metres east/north of a point near Wuhan as GCJ-02 (x latitude, y longitude), and back
    private fun p(e: Double, n: Double) = LandPoint(30.5 + n / 111000.0, 114.3 + e / 95800.0)
    /**
     * Undoes p, but with x as metres east and y as metres north. For example, p(60.0, 40.0) has
     * longitude 114.3 + 60/95800, and m gives back (60, 40).
     */
    private fun m(p: LandPoint) = LandPoint((p.getyPoint() - 114.3) * 95800.0, (p.getxPoint() - 30.5) * 111000.0)

    /**
     * The reference edge is the first two border points, which for rect is the bottom edge; the
     * 3.0 gap sets the row spacing checked below.
     */
    private fun param(border: List<LandPoint>) = PlanParam().apply {
        gap = 3.0; refSize = 2; sprayType = 2; isSprayRepeat = 1; maxRange = 1500.0; maxP2PDist = 800.0
        takeOffPoint = LandPoint(0.0, 0.0); refPoints = arrayOf(border[0], border[1])
    }

    /**
     * The planner gets fresh mutable copies, an empty third list and mode 2.
     */
    private fun verify(border: List<LandPoint>, barriers: List<List<LandPoint>> = emptyList()) =
        plan(ArrayList(border), ArrayList(barriers.map { ArrayList(it) }), ArrayList(), param(border), 2)

    /**
     * Starts at the bottom-left corner and goes counter-clockwise, 40 m tall.
     */
    private fun rect(e0: Double, e1: Double) = listOf(p(e0, 0.0), p(e1, 0.0), p(e1, 40.0), p(e0, 40.0))

    @Test
    fun plansConvexConcaveAndBarrierFields() {
        // In metres: the notch triangle (60,40), (30,15), (0,40) of the concave field, pulled
        // about 1.5 m inward so points on its edges don't count.
        val notch = listOf(LandPoint(1.5, 39.5), LandPoint(30.0, 16.0), LandPoint(58.5, 39.5))
        // In GCJ-02, because it goes to the planner; the keep-out check uses its metre form.
        val barrier = listOf(p(25.0, 15.0), p(35.0, 15.0), p(35.0, 25.0), p(25.0, 25.0))
        val fields = listOf(
            rect(0.0, 60.0) to emptyList(),
            listOf(p(0.0, 0.0), p(60.0, 0.0), p(60.0, 40.0), p(30.0, 15.0), p(0.0, 40.0)) to listOf(notch),
            rect(0.0, 60.0) to listOf(barrier.map { m(it) })
        )
        for ((i, field) in fields.withIndex()) {
            // Only the third field is planned with the barrier.
            val route = verify(field.first, if (i == 2) listOf(barrier) else emptyList())
            assertEquals(0, route.errorCode)
            val points = route.legs!!.single().slopePoints.map { m(it.landPoint) }
            // rows 3 m apart along the reference edge, across the whole 40 m
            assertTrue(points.any { it.getyPoint() < 3.0 } && points.any { it.getyPoint() > 37.0 })
            // The 0.01 m margin absorbs round-off from the degree-to-metre conversion.
            assertTrue(points.all { it.getxPoint() > -0.01 && it.getxPoint() < 60.01 && it.getyPoint() > -0.01 && it.getyPoint() < 40.01 })
            // nothing flies inside the notch of the concave field or over the barrier
            for (keepOut in field.second) assertFalse(points.any { MathUtils.IsPtInPoly(it, keepOut) })
        }
    }

    @Test
    fun aLegAcrossABarrierDetoursTheShorterWayFromTheNearerCrossing() {
        // a 10 m square around a barrier, crossed 2 m from its bottom or its top edge, in either direction
        val outline = arrayListOf(LandPoint(0.0, 0.0), LandPoint(10.0, 0.0), LandPoint(10.0, 10.0), LandPoint(0.0, 10.0))
        // At y = 2 the bottom edge is 2 m away and the top is 8 m away, so the detour should
        // follow the bottom edge; at y = 8 it should follow the top.
        for (y in listOf(2.0, 8.0)) {
            val west = LineSlopePoint(LandPoint(-5.0, y), null, null)
            val east = LineSlopePoint(LandPoint(15.0, y), null, null)
            for ((from, to) in listOf(west to east, east to west)) {
                // The outline is in plain units, not GCJ-02, and is used directly as the barrier.
                val leg = P2PLineWithBarrier(outline, MathUtils.getAllLineSlope(outline)).connectP2P(from, to).map { it.landPoint }
                val xs = leg.map { it.getxPoint() }
                assertEquals(6, leg.size)
                assertTrue(leg.all { if (y < 5) it.getyPoint() <= y else it.getyPoint() >= y })
                // The x values must be in order along the direction of travel, so the leg never
                // doubles back.
                assertEquals(xs.sorted(), if (from === west) xs else xs.reversed())
            }
        }
    }

    @Test
    fun selfIntersectingBorderIsRefused() {
        // The edges (0,0)-(60,40) and (60,0)-(0,40) cross, which makes the border
        // self-intersecting.
        val route = verify(listOf(p(0.0, 0.0), p(60.0, 40.0), p(60.0, 0.0), p(0.0, 40.0)))
        assertEquals(PlanConstants.ARGS_ERR, route.errorCode)
        assertNull(route.legs)
    }

    @Test
    fun plansCombinedFieldsAsOneRoute() {
        // Each field's reference edge is its bottom edge, as in param.
        val fields = ArrayList(listOf(rect(0.0, 30.0), rect(30.0, 60.0)).map { border ->
            CField().apply { borderPoints = border.toTypedArray(); borderNum = 4; refBorder = arrayOf(border[0], border[1]) }
        })
        // The combined route is expected to have as many points as the two fields planned one at a
        // time.
        val single = listOf(rect(0.0, 30.0), rect(30.0, 60.0)).sumOf { verify(it).legs!!.single().slopePoints.size }
        val outline = BarrierBean().apply { points = rect(0.0, 60.0).toTypedArray(); num = 4 }
        // The parameters come from the first field's border, so its bottom edge is the reference
        // for both fields.
        val route = planCom(fields, outline, ArrayList(), param(rect(0.0, 30.0)), 2)
        assertEquals(0, route.errorCode)
        val points = route.legs!!.single().slopePoints
        assertEquals(single, points.size)
        // the route leaves the first field once, for the second
        assertEquals(1, points.count { it.isBeforeTransit == 1 })
    }
}
