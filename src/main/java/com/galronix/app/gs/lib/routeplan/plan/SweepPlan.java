/*
 * Plans a sweep route over a polygon. plan offsets the input outline by the sweep spacing and
 * checks whether the offset outline crosses the original, then builds inner points, border objects
 * and an ordered waypoint list along one of two branches. Results stay in fields and are read back
 * through the getters, which can return null before the first successful plan. The kept outline is
 * converted in place through the shared CoorTransForm before waypoints are built from it, while
 * nearUavIndex is found on the coordinates as passed in.
 */
package com.galronix.app.gs.lib.routeplan.plan;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.constants.ErrorConstants;
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm;
import com.galronix.app.gs.lib.routeplan.plan.support.PolygonIntersection;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;

/**
 * 规划
 */
public class SweepPlan implements BasePlan {


    /**
     * Read by setSweepSideIndex: 0 keeps each vertex index, 1 takes the previous vertex, and any
     * other value gives side index 0 for every point.
     */
    private int sweepOriention;//扫描方向
    /**
     * Passed to every getSafeDistancePoints call in plan: first on the input outline, then again
     * on the offset or filtered outline.
     */
    private double sweepSpace;
    private ArrayList<LineSlopePoint> sweepSlopPoints;
    private ArrayList<LandPoint> innerPoints;
    private ArrayList<BorderBean> innerBorderBeans;
    private CoorTransForm coorTransForm;
    private ArrayList<LandPoint> refLandPoints;
    /**
     * Index into the kept outline of the vertex nearest the aircraft. plan sets it before
     * genSweepWayPoints reads it, and the route starts and ends at that vertex.
     */
    private int nearUavIndex;

    public SweepPlan(double sweepSpace, int orientaion, CoorTransForm coorTransForm) {
        this.sweepOriention = orientaion;
        this.sweepSpace = sweepSpace;
        this.coorTransForm = coorTransForm;
    }


    @Override
    public int plan(ArrayList<LandPoint> gcj02s, LandPoint uavLand) {

        ArrayList<LineSlope> lineSlopes = MathUtils.getAllLineSlope(gcj02s);

        ArrayList<LandPoint> borderOutSafe = MathUtils.getSafeDistancePoints(lineSlopes, sweepSpace, gcj02s);//剔除边界外的点
        // An empty result means the offset left no outline, so planning stops with the
        // out-of-range code and every field keeps its earlier value.
        if (borderOutSafe.size() == 0) {
            return ErrorConstants.ERROR_POINT_OUT_RANGE;
        }

        ArrayList<LineSlope> lineSlopes2 = MathUtils.getAllLineSlope(borderOutSafe);
        PolygonIntersection polygonIntersection = new PolygonIntersection(borderOutSafe, gcj02s);
        boolean intersection = polygonIntersection.isIntersectionPoly();//判断是否有交叉点。有时候两个点会离的太近，没有交叉点。
        if (intersection) {//有交叉点
            ArrayList<LandPoint> filterSweepPoint = polygonIntersection.genFilterSweepPoint();// 隔离交叉点
            innerPoints = MathUtils.getSafeDistancePoints(MathUtils.getAllLineSlope(filterSweepPoint), sweepSpace, filterSweepPoint);//去除距离交叉线段过近的内点
            // When this returns, innerPoints has already been replaced by the empty list, while
            // the other fields keep their earlier values.
            if (innerPoints.size() == 0) {
                return ErrorConstants.ERROR_POINT_OUT_RANGE;
            }
            // Computed before convertNedToLand rewrites filterSweepPoint in place, so distances
            // use the coordinates as they were passed in.
            nearUavIndex = getNearUav(filterSweepPoint, uavLand);
            innerBorderBeans = polygonIntersection.genBorderBeans(innerPoints);//产生边界对象.
            coorTransForm.convertNedToLand(filterSweepPoint);
            // The same list object that was just converted, not a copy, so it also holds the
            // converted points.
            refLandPoints = filterSweepPoint;
            sweepSlopPoints = polygonIntersection.genSweepWayPoints(filterSweepPoint, sweepOriention, nearUavIndex);//根据边界和参数设定生成路径点集合
        } else {//无交叉点
            innerPoints = MathUtils.getSafeDistancePoints(lineSlopes2, sweepSpace, borderOutSafe);//去除距离边界外的过近的内点
            if (innerPoints.size() == 0) {
                return ErrorConstants.ERROR_POINT_OUT_RANGE;
            }
            nearUavIndex = getNearUav(borderOutSafe, uavLand);
            innerBorderBeans = MathUtils.serialBorder(innerPoints);//边界序列化
            coorTransForm.convertNedToLand(borderOutSafe);
            refLandPoints = borderOutSafe;
            sweepSlopPoints = genSweepWayPoints(borderOutSafe, sweepOriention);//根据边界和设定生成路径点集合。
        }
        return ErrorConstants.NO_ERROR;
    }

    public ArrayList<BorderBean> getInnerBorderBeans() {
        return innerBorderBeans;
    }


    public ArrayList<LineSlopePoint> getSweepSlopPoints() {
        return sweepSlopPoints;
    }

    public ArrayList<LandPoint> getInnerPoints() {
        return innerPoints;
    }

    public ArrayList<LandPoint> getRefLandPoints() {
        return refLandPoints;
    }

    /**
     * Returns 0 for a null position, a zero x or y, or fewer than two points. Otherwise it returns
     * the index of the point nearest to the position, the first on a tie. Distances 5,3,4,2 give 3, and
     * 5,3,4,6 give 1.
     */
    private int getNearUav(ArrayList<LandPoint> landPoints, LandPoint uavLand) {
        int sIndex = 0;
        if (uavLand == null || (uavLand.getxPoint() == 0 || uavLand.getyPoint() == 0)) {
            return sIndex;
        }
        double minDis = Double.MAX_VALUE;
        for (int i = 0; i < landPoints.size(); i++) {
            double dis = MathUtils.getDistance(landPoints.get(i), uavLand);
            if (dis < minDis) {
                minDis = dis;
                sIndex = i;
            }
        }
        return sIndex;
    }

    /**
     * Builds a closed route from nearUavIndex: vertices nearUavIndex..n-1, then 0..nearUavIndex,
     * which gives n+1 points with the start repeated at the end. Every point gets borderIndex
     * 65535, and the closing repeat also gets sideIndex 65535 because no sweep starts from it. For
     * n=4, nearUavIndex=2 and orientation 1, the order is 2,3,0,1,2 with side indices
     * 1,2,3,0,65535.
     */
    private ArrayList<LineSlopePoint> genSweepWayPoints(ArrayList<LandPoint> safeGcjs, int oriention) {
        ArrayList<LineSlopePoint> sweepSlopPoints = new ArrayList<>();

        for (int i = nearUavIndex; i < safeGcjs.size(); i++) {
            LineSlopePoint lineSlopePoint = new LineSlopePoint(safeGcjs.get(i), null, null);//从靠近无人机的点获取面积。
            lineSlopePoint.borderIndex = 65535;
            lineSlopePoint.sideIndex = setSweepSideIndex(oriention, i, safeGcjs.size());
            sweepSlopPoints.add(lineSlopePoint);
        }

        for (int i = 0; i <= nearUavIndex; i++) {
            LineSlopePoint lineSlopePoint = new LineSlopePoint(safeGcjs.get(i), null, null);//从靠近无人机的点获取面积。
            lineSlopePoint.borderIndex = 65535;
            if (i != nearUavIndex) {
                lineSlopePoint.sideIndex = setSweepSideIndex(oriention, i, safeGcjs.size());
            } else {
                lineSlopePoint.sideIndex = 65535;//收尾点没有面积。
            }
            sweepSlopPoints.add(lineSlopePoint);
        }
        return sweepSlopPoints;
    }


    /**
     * Maps a vertex index to the index of the edge swept from it. Orientation 0 returns the index
     * unchanged. Orientation 1 returns the previous index and wraps 0 to listSize-1, so with size
     * 4, 0 gives 3 and 2 gives 1. Any other orientation returns 0.
     */
    public int setSweepSideIndex(int oriention, int baseIndex, int listSize) {
        /**
         * 扫略方向的边，意思是以该点为顶点往  顺时针或者逆时针方向扫略一次的面积。
         * 默认这个点为左边点。
         */
        int aim = 0;
        int baseLBIndex = baseIndex;
        if (oriention == 0) {//逆时针，画面没有反转
            aim = baseLBIndex;

        } else if (oriention == 1) {//顺时针，画面有反转
            if (baseLBIndex == 0) {
                aim = listSize - 1;
            } else {
                aim = baseLBIndex - 1;
            }
        }
        return aim;
    }


}
