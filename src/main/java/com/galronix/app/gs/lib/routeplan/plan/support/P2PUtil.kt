/*
 * Geometry helpers that intersect a route leg with polygon edges. getLineCrossPolyPoints
 * intersects the leg's line with each edge line and keeps a point only when it lies within both
 * segments and is not one of the leg's endpoints. isVertex supplies that endpoint test with a
 * small per-axis tolerance.
 */
package com.galronix.app.gs.lib.routeplan.plan.support

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LineSlope
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint
import com.galronix.app.gs.lib.routeplan.utils.MathUtils

object P2PUtil {

    @JvmStatic
    fun getLineCrossPolyPoints(lineSlopes: ArrayList<LineSlope>,
                               point1: LineSlopePoint,
                               point2: LineSlopePoint,
                               slope: LineSlope,
                               transitType: Int
    ): ArrayList<LineSlopePoint> {
        val startPoint = point1.landPoint
        val endPoint = point2.landPoint
        val crossPoints = ArrayList<LineSlopePoint>()
        for (index in 0..(lineSlopes.size - 1)) {
            val lineCrossPoint = MathUtils.getLinesCrossPoint(slope, lineSlopes[index])
            // The intersection is of whole lines, so both range checks are needed to keep only
            // points on the leg and on this edge.
            if (MathUtils.isInSide(lineCrossPoint, startPoint, endPoint)
                    && MathUtils.isInSide(lineCrossPoint, lineSlopes[index].point1, lineSlopes[index].point2)
                    && !isVertex(lineCrossPoint, startPoint, endPoint)) {
                crossPoints.add(WayPointAttrSet.setTransitPoint(lineCrossPoint, transitType))
            }
        }
        return crossPoints
    }

    @JvmStatic
    fun isVertex(landPoint: LandPoint, landPoint1: LandPoint, landPoint2: LandPoint): Boolean {
        // The tolerance applies to each axis separately. A point 5e-8 off in both x and y matches
        // the endpoint, while 2e-7 off in either axis does not.
        val ERROR_RANGE_POINTS = 1.0e-7
        val vetext1 = Math.abs(landPoint.getxPoint() - landPoint1.getxPoint()) < ERROR_RANGE_POINTS
                && Math.abs(landPoint.getyPoint() - landPoint1.getyPoint()) < ERROR_RANGE_POINTS
        val vertext2 = Math.abs(landPoint.getxPoint() - landPoint2.getxPoint()) < ERROR_RANGE_POINTS
                && Math.abs(landPoint.getyPoint() - landPoint2.getyPoint()) < ERROR_RANGE_POINTS
        return vetext1 || vertext2
    }
}
