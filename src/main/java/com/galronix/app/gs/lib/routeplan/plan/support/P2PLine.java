/*
 * Builds the ordered waypoint list that joins two points lying on polygon edges, where the edges
 * are given as line equations. The public connectP2P stores the two end points in fields. It then
 * joins them directly, or it first splits the straight segment wherever it crosses a polygon edge
 * and joins each consecutive pair of the pieces. A pair is joined with a straight segment when
 * both points are on the same edge or the turn test passes. Otherwise genTransitLine detours
 * through safe-distance offset vertices and takes the shorter way round.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 单个起始点与结束点的连接
 */
public class P2PLine {
    private ArrayList<LandPoint> landPoints;//坐标点
    private ArrayList<LineSlope> lineSlopes;//直线公式列表
    /**
     * Offset passed to MathUtils.getSafeDistancePoints when detour vertices are built; it is fixed
     * at 3 and nothing in this class changes it.
     */
    private int sweepSpace = 3;//安全距离

    /**
     * Overwritten by the public connectP2P on every call and read by sortCrossPoints and
     * getLineCrossPolyPoints, so those two only give meaningful results after it has run.
     */
    LineSlopePoint point1;
    LineSlopePoint point2;
    int borderOriention;//边框的方向

    public P2PLine (ArrayList<LandPoint> landPoints, ArrayList<LineSlope> lineSlopes) {
        this.landPoints = landPoints;
        this.lineSlopes = lineSlopes;
        this.borderOriention = MathUtils.getBorderOrientation(landPoints);//获取原始边框的走向
    }

    /**
     * isSameArea true goes straight to the turn-checked connection; false first looks for edge
     * crossings along the straight segment. Every branch returns point1 first and point2 last.
     */
    public ArrayList<LineSlopePoint> connectP2P (LineSlopePoint point1, LineSlopePoint point2, boolean isSameArea) {
        this.point1 = point1;
        this.point2 = point2;
        if (isSameArea) {
            return connectP2P(point1, point2);
        } else {//不属于同一个区域, 需要以最近距离矩形边框连接
            ArrayList<LineSlopePoint> lineCrossPolyPoints = getLineCrossPolyPoints();
            if (!lineCrossPolyPoints.isEmpty()) {
                ArrayList<LineSlopePoint> lslps = sortCrossPoints(lineCrossPolyPoints);
                ArrayList<LineSlopePoint> result = new ArrayList<LineSlopePoint>();
                // Consecutive pairs of the sorted list are joined. Each sub-result ends with its
                // second point, which is also the first point of the next sub-result, so that last
                // entry is dropped for all but the final pair. Example: [A, X, B] gives [A..X]
                // plus [X..B], with the first X removed.
                for (int p = 0; p < lslps.size() - 1; p++) {
                    LineSlopePoint tmp1 = lslps.get(p);
                    LineSlopePoint tmp2 = lslps.get(p + 1);
                    ArrayList<LineSlopePoint> connectP2P = connectP2P(tmp1, tmp2);
                    result.addAll(connectP2P);
                    if (p != lslps.size() - 2) {//去除重复的正点
                        result.remove(result.size() - 1);
                    }
                }
                return result;
            } else {
                return connectP2P(point1, point2);
            }
        }
    }

    /**
     * 将交叉点按起始点与终点之间的顺序排列
     * @param lineCrossPolyPoints
     * @return
     */
    private ArrayList<LineSlopePoint> sortCrossPoints (ArrayList<LineSlopePoint> lineCrossPolyPoints) {
        // The result always has point1 first and point2 last, with the crossings between them
        // ordered by straight-line distance from point1.
        ArrayList<LineSlopePoint> result = new ArrayList<LineSlopePoint>();
        result.add(point1);
        if (lineCrossPolyPoints.size() == 1) {
            result.add(lineCrossPolyPoints.get(0));
        } else {
            HashMap<Double, Integer> mapDis = new HashMap<Double, Integer>();
            for (int u = 0; u < lineCrossPolyPoints.size(); u++) {
                double distance = MathUtils.getDistance(point1.getLandPoint(), lineCrossPolyPoints.get(u).getLandPoint());
                // Distances are used as map keys, so when two crossings are exactly the same
                // distance from point1, only the later index is kept and the other crossing is not
                // returned.
                mapDis.put(distance, u);//记录点与距离的关系
            }
            ArrayList<Double> distances = new ArrayList<Double>(mapDis.keySet());
            Collections.sort(distances);//升序排序
            for (int d = 0; d < distances.size(); d++) {
                result.add(lineCrossPolyPoints.get(mapDis.get(distances.get(d))));
            }
        }
        result.add(point2);
        return result;
    }

    /**
     * 获取连接点 , 由点1到点2转动的角度, 为正就是向左转, 为负就是向右转
     * @param point1
     * @param point2
     * @return
     */
    private ArrayList<LineSlopePoint> connectP2P (LineSlopePoint point1, LineSlopePoint point2) {
        ArrayList<LineSlopePoint> result = new ArrayList<LineSlopePoint>();
        int borderIndex1 = point1.getBorderIndex();
        int borderIndex2 = point2.getBorderIndex();
        // Points on the same edge need no turn check. This also covers split segments, because
        // each crossing's borderIndex is the edge it lies on.
        if (borderIndex1 == borderIndex2) {//同一条边上
            result.add(point1);
            result.add(point2);
            return result;
        }
        LandPoint zeroPoint = point1.getLandPoint();
        LandPoint frontPoint = lineSlopes.get(borderIndex1).getPoint2();//返回起始点第一条边外的另一个点
        LandPoint laterPoint = point2.getLandPoint();
        // oa runs from point1 along its own edge toward that edge's second endpoint, and ob runs
        // from point1 to point2. MathUtils.getDirection compares the two using the polygon
        // orientation, and only a result of 1 keeps the straight segment.
        LandPoint oa = new LandPoint(frontPoint.getxPoint() - zeroPoint.getxPoint(), frontPoint.getyPoint() - zeroPoint.getyPoint());
        LandPoint ob = new LandPoint(laterPoint.getxPoint() - zeroPoint.getxPoint(), laterPoint.getyPoint() - zeroPoint.getyPoint());
        int first_later_dir = MathUtils.getDirection(borderOriention, oa, ob);
        //途径点的方向暂时不计入边框点, 而是单独标识出来, 需要计算方向
        if (first_later_dir == 1) {//起始点到结束点在左侧
            result.add(point1);
            result.add(point2);
        } else {//需要重新走距离最近的边界
            return genTransitLine(point1, point2);
        }

        return result;
    }

    /**
     * 计算途径点, 但不管是否交叉
     * @param point1
     * @param point2
     * @return
     */
    private ArrayList<LineSlopePoint> genTransitLine (LineSlopePoint point1, LineSlopePoint point2) {
        ArrayList<LineSlopePoint> result = new ArrayList<LineSlopePoint>();

        // Offset vertices are recomputed on every call from the stored edges, the points and
        // sweepSpace.
        ArrayList<LandPoint> outSafeDistancePoints = MathUtils.getSafeDistancePoints(lineSlopes, sweepSpace, landPoints);
        // There are two candidate detours. points1 walks the offset vertices forward from point1's
        // edge to point2's edge, and points2 walks forward from point2's edge back to point1's,
        // which is the other way round. When both lengths are equal the points1 route is used.
        ArrayList<LandPoint> points1 = getThroughPoints(point1, point2, outSafeDistancePoints);
        double distance1 = MathUtils.getDistance(points1);
        ArrayList<LandPoint> points2 = getThroughPoints(point2, point1, outSafeDistancePoints);
        double distance2 = MathUtils.getDistance(points2);
        if (distance1 <= distance2) {
            for (int i = 0; i < points1.size(); i++) {
                if (i == 0) {
                    result.add(point1);
                } else if (i == points1.size() - 1) {
                    result.add(point2);
                } else {
                    LandPoint tmpP = points1.get(i);
                    result.add(WayPointAttrSet.setTransitPoint(tmpP, 2));
                }
            }
        } else {
            // points2 runs from point2 to point1, so it is read backwards. Its two ends are
            // replaced by the original point objects, and only interior entries become transit
            // points flagged 2.
            for (int i = points2.size() - 1; i >= 0; i--) {
                if (i == points2.size() - 1) {
                    result.add(point1);
                } else if (i == 0) {
                    result.add(point2);
                } else {
                    LandPoint tmpP = points2.get(i);
                    result.add(WayPointAttrSet.setTransitPoint(tmpP, 2));
                }
            }
        }
        return result;
    }

    private ArrayList<LandPoint> getThroughPoints (LineSlopePoint point1, LineSlopePoint point2, ArrayList<LandPoint> outSafeDistancePoints) {
        int borderIndex1 = point1.getBorderIndex();
        int borderIndex2 = point2.getBorderIndex();
        // Starts at the offset point after point1's edge, wrapping to 0 when that edge has the
        // last index. It takes indices up to and including point2's edge, wrapping past the end
        // when needed. Example with 4 offset points, going from edge 2 to edge 0: from is 3, so 3
        // and then 0 are collected.
        int from = borderIndex1 + 1;
        if (borderIndex1 == outSafeDistancePoints.size() - 1) {
            from = 0;
        }
        ArrayList<LandPoint> points1 = new ArrayList<LandPoint>();
        points1.add(point1.getLandPoint());
        if (from <= borderIndex2) {
            for (int p = from; p <= borderIndex2; p++) {
                points1.add(outSafeDistancePoints.get(p));
            }
        } else {
            for (int p = from; p < outSafeDistancePoints.size(); p++) {
                points1.add(outSafeDistancePoints.get(p));
            }
            for (int p = 0; p <= borderIndex2; p++) {
                points1.add(outSafeDistancePoints.get(p));
            }
        }
        points1.add(point2.getLandPoint());
        return points1;
    }

    /**
     * 直线是否与多边形交叉, 若交叉返回多边形上交叉的点
     * @return
     */
    private ArrayList<LineSlopePoint> getLineCrossPolyPoints () {
        LandPoint p1 = point1.getLandPoint();
        LandPoint p2 = point2.getLandPoint();
        LineSlope lsP1P2 = MathUtils.calculateSignleSlope(p1, p2);
        ArrayList<LineSlopePoint> lineSlopePoints = new ArrayList<LineSlopePoint>();
        for (int p = 0; p < lineSlopes.size(); p++) {
            // The two infinite lines are intersected, and the point is kept only if it lies within
            // the bounds of both the p1-p2 segment and edge p.
            LandPoint crossPoint = MathUtils.getLinesCrossPoint(lsP1P2, lineSlopes.get(p));
            if (MathUtils.isInSide(crossPoint, p1, p2) && MathUtils.isInSide(crossPoint, lineSlopes.get(p).getPoint1(), lineSlopes.get(p).getPoint2())) {
                //需要判断点是否与边界点重合, 重合就可以忽略
                if (!isVertex(crossPoint, p1, p2)) {
                    // A crossing that coincides with p1 or p2 is skipped, so the end points are
                    // not reported as crossings of their own edges. A kept crossing records the
                    // index of the edge it lies on.
                    LineSlopePoint slp = new LineSlopePoint(crossPoint, null, null);
                    slp.isTransit = 1;
                    slp.borderIndex = p;
                    slp.sideIndex = 65535;
                    lineSlopePoints.add(slp);
                }
            }
        }
        return lineSlopePoints;
    }

    /**
     * True when crossPoint matches p1 or p2 to within 1e-7 in both x and y. Only those two points
     * are compared, not the polygon vertices.
     */
    private boolean isVertex (LandPoint crossPoint, LandPoint p1, LandPoint p2) {
        boolean flag1 = false;
        boolean flag2 = false;
        if (Math.abs(crossPoint.getxPoint() - p1.getxPoint()) < 1e-7) {
            if (Math.abs(crossPoint.getyPoint() - p1.getyPoint()) < 1e-7) {
                flag1 = true;
            }
        }
        if (Math.abs(crossPoint.getxPoint() - p2.getxPoint()) < 1e-7) {
            if (Math.abs(crossPoint.getyPoint() - p2.getyPoint()) < 1e-7) {
                flag2 = true;
            }
        }
        if (flag1 || flag2) return true;
        return false;
    }    
}
