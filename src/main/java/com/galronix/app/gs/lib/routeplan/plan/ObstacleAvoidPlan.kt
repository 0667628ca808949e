/*
 * Converts obstacle polygons into local NED coordinates, enlarges each one by the safety spacing
 * plus the reserve, and rewrites the route lines of a RoutePlan so that legs crossing an obstacle
 * detour around it. plan fills obstacleList through genObstacleList and then runs p2pWithObstacle
 * on each ned of the plan. p2pWithObstacle walks consecutive pairs of slope points and hands
 * crossing detection and detour building to P2PLineWithObstacles.
 */
package com.galronix.app.gs.lib.routeplan.plan

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint
import com.galronix.app.gs.lib.routeplan.bean.PolyAttr
import com.galronix.app.gs.lib.routeplan.constants.ErrorConstants
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm
import com.galronix.app.gs.lib.routeplan.plan.support.P2PLineWithObstacles
import com.galronix.app.gs.lib.routeplan.utils.MathUtils

/**
 * 障碍物处理计算
 * 1、生成障碍物点
 * 2、求取是否与障碍物相交
 * 3、若相交则生成绕开障碍物的航线点
 */
class ObstacleAvoidPlan(
        //安全作业间距
        var safeBarrierSpace: Double = 3.0,
        //绕开障碍物预留间距
        var preSpace: Double = 0.5
) {

    /**
     * Assigned only by plan; reading it before plan has run throws because it is lateinit.
     */
    lateinit var obstacleList: ArrayList<PolyAttr>

    /**
     * Replaces each ned's slopePoints in place and returns NO_ERROR on every path shown.
     */
    fun plan(barrierList: ArrayList<ArrayList<LandPoint>>, routePlan: RoutePlan): Int {
        val coorTransForm = routePlan.coorTransForm
        obstacleList = genObstacleList(barrierList, coorTransForm, routePlan.pointFlag)
        for (item in routePlan.neds) {
            item.slopePoints = p2pWithObstacle(item.slopePoints, obstacleList, routePlan.sprayType)
        }
        return ErrorConstants.NO_ERROR
    }

    /**
     * 障碍物内部或者安全作业间距内
     * 点对点连线生成绕开线
     */
    fun p2pWithObstacle(slopPoints: ArrayList<LineSlopePoint>, obstacleList: ArrayList<PolyAttr>, sprayType: Int): ArrayList<LineSlopePoint> {
        val tempNed = ArrayList<LineSlopePoint>()
        // Visits each pair (index, index+1); with fewer than two points the range is empty and an
        // empty list comes back.
        for (index in 0..(slopPoints.size - 2)) {
            tempNed.add(slopPoints[index])
            val p2PLineWithObstacles = P2PLineWithObstacles(obstacleList, slopPoints[index], slopPoints[index + 1], sprayType)
            // Detour points go between the two endpoints, and connP2P returns an empty list when
            // the leg crosses nothing.
            tempNed.addAll(p2PLineWithObstacles.connP2P())
            // Each endpoint is already added as the start of the next pair, so only the final
            // point needs appending here; this avoids duplicates.
            if (index == slopPoints.size - 2) {
                tempNed.add(slopPoints[index + 1])
            }
        }
        return tempNed
    }


    /**
     * 障碍物经纬度转换为NED坐标，并按安全作业间距加预留间距向外扩展
     */
    fun genObstacleList(
            barrierList: ArrayList<ArrayList<LandPoint>>,
            coorTransForm: CoorTransForm,
            pointFlag: Int = 2
    ): ArrayList<PolyAttr> {
        val tempPolySlops = ArrayList<PolyAttr>()
        barrierList.forEach {
            val barrierNed = coorTransForm.convertLatLngs2Neds(pointFlag, it)
            val polyAttr = PolyAttr().apply {
                this.polyPoints.addAll(barrierNed)
                this.polySlops.addAll(MathUtils.getAllLineSlope(barrierNed))
            }
            val polyAttr1 = PolyAttr().apply {
                // The offset is the sum of both spacings, e.g. 3.0 + 0.5 = 3.5 with the defaults.
                this.polyPoints.addAll(MathUtils.getOutSafeDistancePoints(polyAttr.polySlops, (safeBarrierSpace + preSpace), polyAttr.polyPoints))
                this.polySlops.addAll(MathUtils.getAllLineSlope(this.polyPoints))
            }
            // Only the enlarged outline, with its recomputed slopes, is kept; crossings are tested
            // against it and not against the raw barrier.
            tempPolySlops.add(polyAttr1)
        }
        return tempPolySlops
    }
}
