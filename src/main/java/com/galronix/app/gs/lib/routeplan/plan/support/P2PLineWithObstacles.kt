/*
 * For one straight leg from point1 to point2, finds where the leg crosses each enlarged obstacle
 * outline and returns points that go around those obstacles along their borders. connP2P computes
 * the leg's line into slop, which iterateCrossPoints uses to collect crossings per obstacle index.
 * genAvoidLine orders the obstacles by their nearest crossing to point1. sortSingle and genP2PLine
 * replace each obstacle's crossings with the shorter border path between its two nearest
 * crossings. point1 and point2 themselves are never part of the result.
 */
package com.galronix.app.gs.lib.routeplan.plan.support

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LineSlope
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint
import com.galronix.app.gs.lib.routeplan.bean.PolyAttr
import com.galronix.app.gs.lib.routeplan.utils.MathUtils
import com.galronix.app.gs.lib.routeplan.utils.PointUtil

/**
 * 两点连线与障碍物相交时生成绕开障碍物的航点
 */
class P2PLineWithObstacles(var obstacles: ArrayList<PolyAttr>,
                           var point1: LineSlopePoint,
                           var point2: LineSlopePoint,
                           val sprayType: Int) {

    /**
     * Set by connP2P, so iterateCrossPoints must not be called before it.
     */
    lateinit var slop: LineSlope

    fun connP2P(): ArrayList<LineSlopePoint> {
        val newNeds = ArrayList<LineSlopePoint>()
        slop = MathUtils.calculateSignleSlope(point1.landPoint, point2.landPoint)
        val crossPoints = iterateCrossPoints()
        if (crossPoints.size != 0) {
            newNeds.addAll(genAvoidLine(crossPoints))
        }
        return newNeds
    }

    /**
     * 遍历障碍物，障碍物线与直线交点，形成路径计算
     */
    fun iterateCrossPoints(): HashMap<Int, ArrayList<LineSlopePoint>> {
        val hashMap = HashMap<Int, ArrayList<LineSlopePoint>>()

        obstacles.forEachIndexed { index, polyAttr ->
            val lineCrossPolyPoints = P2PUtil.getLineCrossPolyPoints(polyAttr.polySlops, point1, point2, slop, 1)
            // An obstacle touched at a single point is skipped, because a detour needs both an
            // entry and an exit crossing.
            if (lineCrossPolyPoints.size > 1) {
                hashMap[index] = lineCrossPolyPoints
            }
        }
        return hashMap
    }

    /**
     * 生成绕开线
     * 按各障碍物最近交点的距离排序，依次拼接各障碍物的绕开线
     */
    fun genAvoidLine(hashMap: HashMap<Int, ArrayList<LineSlopePoint>>):
            ArrayList<LineSlopePoint> {
        val tempNed = ArrayList<LineSlopePoint>()
        val segmentsP2P = HashMap<Double, Int>()
        hashMap.keys.forEach {
            // sortSingle also overwrites hashMap[it] with the detour path, so the segment read
            // below is already a border path, not raw crossings.
            val sorted = sortSingle(hashMap, it)
            segmentsP2P[sorted] = it
        }

        // Ascending distance orders detours as the leg meets them; obstacles first crossed at 12.0
        // and 4.5 are handled 4.5 first.
        segmentsP2P.keys.sorted().forEach {
            val segment = hashMap[segmentsP2P[it]]!!
            // The last point of each detour gets sprayStatus 1 for sprayType 2 or 3, and 0 for
            // every other type.
            segment[segment.size - 1].apply {
                sprayStatus = if (sprayType == 1) {
                    0
                } else if (sprayType == 2 || sprayType == 3) {
                    1
                } else {
                    0
                }
            }
            tempNed.addAll(segment)
        }

        return tempNed
    }

    /**
     * 链接两个点
     * 按照距离顺序排列，链接两个点
     */
    fun sortSingle(hashMap: HashMap<Int, ArrayList<LineSlopePoint>>,
                   t: Int): Double {
        // Keyed by distance from point1, so crossings at an identical distance collapse into one
        // entry.
        val tempPointsDistance = HashMap<Double, LineSlopePoint>()

        val points = hashMap[t]!!
        points.forEach {
            tempPointsDistance[MathUtils.getDistance(point1.landPoint, it.landPoint)] = it
        }
        val neds = ArrayList<LineSlopePoint>()
        tempPointsDistance.keys.sorted().forEach {
            val p2PLine = tempPointsDistance[it]
            p2PLine?.let {
                neds.add(it)
            }
        }
        // genP2PLine reads only the first two sorted crossings, so any further crossings of the
        // same obstacle do not shape the detour.
        hashMap[t] = genP2PLine(neds, t)
        // The nearest crossing distance becomes this obstacle's ordering key in genAvoidLine.
        return tempPointsDistance.keys.sorted()[0]
    }

    /**
     * 生成绕开线
     * 沿障碍物边界的两条路径中取较短的一条
     */
    fun genP2PLine(points: ArrayList<LineSlopePoint>, t: Int): ArrayList<LineSlopePoint> {
        //两个交点的基准线
        val s = points[0]
        val e = points[1]
        //交点基准边
        val startIndex = WayPointAttrSet.getBaseBorder(obstacles[t].polySlops, s.landPoint)
        val endIndex = WayPointAttrSet.getBaseBorder(obstacles[t].polySlops, e.landPoint)

        //交点基准边两个路径
        val points1 = PointUtil.getPoints(obstacles[t].polyPoints, startIndex, endIndex,
                s.landPoint, e.landPoint)
        val points2 = PointUtil.getPoints(obstacles[t].polyPoints, endIndex, startIndex,
                e.landPoint, s.landPoint)
        val distance1 = MathUtils.getDistance(points1)
        val distance2 = MathUtils.getDistance(points2)

        //两点一线生成
        when {
            // On equal lengths the else branch wins and points2 is used.
            distance1 < distance2 -> return filter(convert(points1))
            else -> {
                // points2 runs from e back to s, so it is reversed to run from s toward e like
                // points1.
                points2.reverse()
                return filter(convert(points2))
            }
        }
    }

    /**
     * 距离小于0.5过滤waypoint
     */
    fun filter(slopePoints: ArrayList<LineSlopePoint>): ArrayList<LineSlopePoint> {
        // Lists of fewer than three points are returned unchanged, which keeps at least the entry
        // and exit crossings.
        if (slopePoints.size < 3) {
            return slopePoints
        }else{
            val newNeds = ArrayList<LineSlopePoint>()
            //第一个和最后一个后去掉一个点是否包含
            val edisRemoveFirst = MathUtils.getDistance(slopePoints[0].landPoint, slopePoints[1].landPoint) < 0.5
            val edisRemoveEnd = MathUtils.getDistance(
                    slopePoints[slopePoints.size - 1].landPoint,
                    slopePoints[slopePoints.size - 2].landPoint) < 0.5
            for (index in 0..(slopePoints.size - 1)) {
                if (index == 0 && edisRemoveFirst) {
                    continue
                } else if (index == slopePoints.size - 1 && edisRemoveEnd) {
                    continue
                } else {
                    newNeds.add(slopePoints[index])
                }
            }
            return newNeds
        }
    }

    private fun convert(points: ArrayList<LandPoint>): ArrayList<LineSlopePoint> {
        val slopePoints = ArrayList<LineSlopePoint>()
        points.forEach {
            // Every point of the chosen path is rebuilt through setTransitPoint with transit type
            // 65534.
            slopePoints.add(WayPointAttrSet.setTransitPoint(it, 65534))
        }
        return slopePoints
    }

}
