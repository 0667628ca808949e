/*
 * Joins two points with a straight segment unless that segment cuts the safe-distance boundary at
 * least twice, in which case a detour along the boundary is inserted. The crossings of the
 * segment's line with the boundary edges are found, and those outside the segment are removed. The
 * first two remaining crossings are used to build both ways round the boundary through
 * PointUtil.getPoints. The shorter way is then placed between the two end points.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;
import com.galronix.app.gs.lib.routeplan.utils.PointUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 存在障碍的p2p连接点表.
 * 首先判断是否存在障碍, 若存在障碍就需要加入转弯点,
 * 不存在障碍就不加入转弯点.
 */
public class P2PLineWithBarrier {

    private ArrayList<LandPoint> outSafeDistancePoints;//安全距离边界点
    private ArrayList<LineSlope> outSlops;//边界点直线列表

    public P2PLineWithBarrier (ArrayList<LandPoint> outSafeDistancePoints, ArrayList<LineSlope> outSlops) {
        this.outSafeDistancePoints = outSafeDistancePoints;
        this.outSlops = outSlops;
    }

    public ArrayList<LineSlopePoint> connectP2P (LineSlopePoint point1, LineSlopePoint point2) {
        LineSlope lineSlope = MathUtils.calculateSignleSlope(point1.landPoint, point2.landPoint);
        ArrayList<LandPoint> crossPoints = MathUtils.getLineCrossPolyPoints(lineSlope, outSlops);
        // MathUtils.getLineCrossPolyPoints works on the infinite line through the two points, so
        // crossings beyond either end point are removed here.
        for (Iterator<LandPoint> iterator = crossPoints.iterator(); iterator.hasNext();) {
            LandPoint next = iterator.next();
            boolean isInside = MathUtils.isInSide(next, point1.landPoint, point2.landPoint);
            if (!isInside) {//交叉点可能都在线外, 需要移除
                iterator.remove();
            }
        }
        ArrayList<LineSlopePoint> result = new ArrayList<LineSlopePoint>();
        // With zero or one crossing the straight segment is returned; with more than two, only the
        // first two in list order are used.
        if (crossPoints.size() == 0 || crossPoints.size() == 1) {//没有交叉点, 或只有一个交叉点
            result.add(point1);
            result.add(point2);
            return result;
        }
        LandPoint crossPoint1 = crossPoints.get(0);
        LandPoint crossPoint2 = crossPoints.get(1);
        // Each crossing is mapped to the index of the boundary edge it lies on, and both indices
        // are passed to PointUtil.getPoints together with the crossings.
        int index1 = WayPointAttrSet.getBaseBorder(outSlops, crossPoint1);
        int index2 = WayPointAttrSet.getBaseBorder(outSlops, crossPoint2);
        ArrayList<LandPoint> points = PointUtil.getPoints(outSafeDistancePoints, index1, index2, crossPoint1, crossPoint2);
        ArrayList<LandPoint> mpoints = PointUtil.getPoints(outSafeDistancePoints, index2, index1, crossPoint2, crossPoint1);
        double distanceP1P2 = MathUtils.getDistance(points);
        double distanceP2P1 = MathUtils.getDistance(mpoints);

        result.add(point1);
        // The detour starts at the crossing nearer point1 and takes the shorter way round: points
        // runs crossing 1 to 2 one way, mpoints crossing 2 to 1 the other way, and each is reversed
        // to start at the other end. When the two lengths are equal, the non-strict branch is taken.
        if (MathUtils.getDistance(crossPoint1, point1.landPoint) < MathUtils.getDistance(crossPoint2, point1.landPoint)) {
            if (distanceP1P2 < distanceP2P1) {
                result.addAll(convert(points));
            } else {
                result.addAll(convert(PointUtil.reverse(mpoints)));
            }
        } else {
            if (distanceP1P2 < distanceP2P1) {
                result.addAll(convert(PointUtil.reverse(points)));
            } else {
                result.addAll(convert(mpoints));
            }
        }
        result.add(point2);
        return result;
    }

    private ArrayList<LineSlopePoint> convert (ArrayList<LandPoint> points) {
        ArrayList<LineSlopePoint> result = new ArrayList<LineSlopePoint>();
        for (LandPoint landPoint : points) {
            // Every detour point is marked as a transit point with flag 65534, unlike the flag 2
            // that P2PLine uses.
            result.add(WayPointAttrSet.setTransitPoint(landPoint, 65534));
        }
        return result;
    }

}
