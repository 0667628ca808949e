// Stand-in for the native route planner library (JNI class CRoutePlan, not to be had): routePlan
// and comRoutePlan hand on to the pure-Java planner in com.galronix.app.gs.lib.routeplan.plan.
package com.galronix.app.gs.lib.routeplan.croute

import com.galronix.app.gs.lib.routeplan.bean.BarrierBean
import com.galronix.app.gs.lib.routeplan.bean.CField
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint
import com.galronix.app.gs.lib.routeplan.bean.PlanParam
import com.galronix.app.gs.lib.routeplan.constants.ErrorConstants
import com.galronix.app.gs.lib.routeplan.constants.PlanConstants
import com.galronix.app.gs.lib.routeplan.plan.ObstacleAvoidPlan
import com.galronix.app.gs.lib.routeplan.plan.RoutePlan as PolyRoutePlan
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm
import com.galronix.app.gs.lib.routeplan.plan.support.PolyCombine
import com.galronix.app.gs.lib.routeplan.utils.MathUtils

class CRoutePlan {

    /**
     * The library takes and returns NED points; the Java planner takes latitude/longitude. The NED
     * plane is anchored at 0°N 0°E, outside the GCJ-02 area, so WGS-84 and GCJ-02 agree there and
     * the planner's own conversions hand the points back unchanged.
     */
    private val frame = CoorTransForm().apply { convertWgs84ToNed(0.0, 0.0) }

    fun routePlan(param: PlanParam, borders: Array<LandPoint>, borderNum: Int, barriers: Array<BarrierBean?>, barrierNum: Int, mode: Int): PlanResult {
        val result = PlanResult()
        val border = borders.take(borderNum)
        val points = planField(param, border, param.refPoints, barriers.take(barrierNum).filterNotNull(), result)
        if (points != null) {
            result.lineSlopePoints = points.toTypedArray()
            result.borderBeans = MathUtils.serialBorder(ArrayList(border)).toTypedArray()
        }
        return result
    }

    fun comRoutePlan(param: PlanParam, fields: Array<CField>, fieldNum: Int, comPoly: BarrierBean, barriers: Array<BarrierBean>, barrierNum: Int): PlanResult {
        val result = PlanResult()
        val routes = ArrayList<ArrayList<LineSlopePoint>>()
        for (field in fields.take(fieldNum)) {
            val border = field.borderPoints!!.toList()
            val obstacles = (field.barriers?.toList() ?: emptyList()) + barriers.take(barrierNum)
            val refPoints = field.refBorder!!.filterNotNull().toTypedArray()
            routes.add(planField(param, border, refPoints, obstacles, result) ?: return result)
        }
        val outline = ArrayList(comPoly.points.toList())
        result.lineSlopePoints = PolyCombine(routes, param.takeOffPoint).combinePoly(outline, MathUtils.getAllLineSlope(outline)).toTypedArray()
        result.borderBeans = MathUtils.serialBorder(outline).toTypedArray()
        return result
    }

    /** The licence check: this stand-in holds no licence, so no days are left. */
    fun remainingDays(daysToDowngradeDate: IntArray, daysToExpirationDate: IntArray): Boolean {
        daysToDowngradeDate.fill(0)
        daysToExpirationDate.fill(0)
        return false
    }

    external fun abRoutePlan(borders: Array<LandPoint>, borderNum: Int, sprayType: Int, pathPoints: Array<LandPoint>, pathNum: Int): PlanResult?

    external fun handPaintPlan(borders: Array<LandPoint>, borderNum: Int, barriers: Array<BarrierBean?>, barrierNum: Int, param: PlanParam, slopPoints: Array<LineSlopePoint>, slopNum: Int): PlanResult?

    external fun spotPlan(borders: Array<LandPoint>, borderNum: Int, barriers: Array<BarrierBean?>, barrierNum: Int, spots: Array<LandPoint>, spotNum: Int, param: PlanParam): PlanResult?

    /** Plans one field: its route points in NED, or null with result.errorCode set. */
    private fun planField(param: PlanParam, border: List<LandPoint>, refPoints: Array<LandPoint>, obstacles: List<BarrierBean>, result: PlanResult): ArrayList<LineSlopePoint>? {
        val planner = PolyRoutePlan(refIndex(border, refPoints), param.gap, PlanConstants.POINT_WGS84, 0, param.sweepSpace, param.sprayType)
        var code = planner.plan(toLatLng(border), toLatLng(listOf(param.takeOffPoint))[0])
        if (code == ErrorConstants.NO_ERROR && obstacles.isNotEmpty()) {
            code = ObstacleAvoidPlan().plan(ArrayList(obstacles.map { toLatLng(it.points.toList()) }), planner)
        }
        if (code != ErrorConstants.NO_ERROR) {
            result.errorCode = errorCode(code)
            return null
        }
        val points = ArrayList<LineSlopePoint>()
        planner.neds.forEach { points.addAll(it.slopePoints) }
        // back from the planner's plane to the caller's
        planner.coorTransForm.convertNedToWgs84(points)
        points.forEach { it.landPoint = frame.convertWgs84ToNed(it.landPoint.getxPoint(), it.landPoint.getyPoint()) }
        return points
    }

    private fun toLatLng(points: List<LandPoint>): ArrayList<LandPoint> = ArrayList(points.map { frame.convertNedToWgs84(it) })

    /** The border edge running between the two reference points, or -1 to let the planner choose. */
    private fun refIndex(border: List<LandPoint>, refPoints: Array<LandPoint>): Int {
        if (refPoints.size < 2) return -1
        for (i in border.indices) {
            val a = border[i]
            val b = border[(i + 1) % border.size]
            if ((near(a, refPoints[0]) && near(b, refPoints[1])) || (near(a, refPoints[1]) && near(b, refPoints[0]))) return i
        }
        return -1
    }

    private fun near(a: LandPoint, b: LandPoint) = MathUtils.getDistance(a, b) < 0.01

    /** The Java planner's codes in the library's terms (PlanConstants). */
    private fun errorCode(code: Int): Int = when (code) {
        ErrorConstants.ERROR_POINT_OUT_RANGE, ErrorConstants.ERROR_NO_PARALLEL -> PlanConstants.SWEEP_ERR
        else -> PlanConstants.ARGS_ERR
    }
}
