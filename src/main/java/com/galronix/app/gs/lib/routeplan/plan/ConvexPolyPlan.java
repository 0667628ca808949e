/*
 * Turns a convex outline into a zigzag waypoint list. ParallelCalculate produces parallel sweep
 * lines spaced by space from the reference border. findFirstPos picks which end of the first or
 * last line to start from, and convertLine2Point walks the lines, alternating direction. Base
 * indexes are set on the sweep lines before conversion, and inner side indexes on the resulting
 * points after it. The list is read with getLineSlopePoints; until plan succeeds it is the empty
 * list made at construction.
 */
package com.galronix.app.gs.lib.routeplan.plan;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LandPointArrayList;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.constants.ErrorConstants;
import com.galronix.app.gs.lib.routeplan.plan.support.ParallelCalculate;
import com.galronix.app.gs.lib.routeplan.plan.support.WayPointAttrSet;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class ConvexPolyPlan implements BasePlan {

    /**
     * Replaced by a new list on each successful plan.
     */
    private ArrayList<LineSlopePoint> lineSlopePoints = new ArrayList<>();

    private double space;
    private int refBorderIndex;

    private ArrayList<BorderBean> borderBeans;

    public ConvexPolyPlan(double space, int refBorderIndex, ArrayList<BorderBean> borderBeans) {
        this.space = space;
        this.refBorderIndex = refBorderIndex;
        this.borderBeans = borderBeans;
    }

    /**
     * 凸多边形规划航向
     *
     * @param landPoints 凸多边形的顶点，为NED坐标系
     * @param uavLand    飞行器位置
     * @return
     */
    @Override
    public int plan(ArrayList<LandPoint> landPoints, LandPoint uavLand) {

        ParallelCalculate parallelCalculate = new ParallelCalculate(landPoints, space, refBorderIndex);
        ArrayList<LandPointArrayList> sweepBorders = parallelCalculate.calParellelList();

        // Besides reporting the error, this return keeps findFirstPos from calling get(0) on an
        // empty list.
        if (sweepBorders.size() == 0) {
            return ErrorConstants.ERROR_NO_PARALLEL;
        }
        int flag;

        // 从首尾两个边的四个端点中取离飞行器最近的作为起点，没有飞行器位置时取第一个边的起点
        flag = findFirstPos(sweepBorders, uavLand);
        // Runs on the sweep lines before they are turned into points; setInnerSideIndex runs on
        // the points afterwards.
        WayPointAttrSet.setBaseIndex(sweepBorders, borderBeans);

        lineSlopePoints = convertLine2Point(sweepBorders, flag);
        WayPointAttrSet.setInnerSideIndex(lineSlopePoints);



        return ErrorConstants.NO_ERROR;
    }

    public ArrayList<LineSlopePoint> getLineSlopePoints() {
        return lineSlopePoints;
    }

    /**
     * 复杂问题简单化，从四个位置中获取
     *
     * @param borders
     * @param uavLocation
     * @return
     */
    public int findFirstPos(ArrayList<LandPointArrayList> borders, LandPoint uavLocation) {
        // A position with either coordinate exactly 0 counts as missing, so the route starts with
        // flag 0: the first line in its own order.
        if (uavLocation != null && uavLocation.getxPoint() != 0 && uavLocation.getyPoint() != 0) {
            // Distances are the map keys, so two equal distances collapse into one key and the
            // later put wins. With a single sweep line, first and last line are the same, so flag
            // 2 replaces 0 and 3 replaces 1. Sorting the keys ascending and reading ds[0] gives
            // the flag of the nearest endpoint.
            HashMap<Double, Integer> map = new HashMap<>();
            map.put(MathUtils.getDistance(uavLocation, borders.get(0).getLandPointStart().getLandPoint()), 0);
            map.put(MathUtils.getDistance(uavLocation, borders.get(0).getLandPointEnd().getLandPoint()), 1);
            map.put(MathUtils.getDistance(uavLocation, borders.get(borders.size() - 1).getLandPointStart().getLandPoint()), 2);
            map.put(MathUtils.getDistance(uavLocation, borders.get(borders.size() - 1).getLandPointEnd().getLandPoint()), 3);
            Set<Double> set = map.keySet();
            Double[] ds = set.toArray(new Double[set.size()]);
            Arrays.sort(ds);
            return map.get(ds[0]);
        } else {
            return 0;
        }
    }


    /**
     * 按主飞行的方向把航线转换为航点
     *
     * @param landPointArrayLists 航线
     * @param flag                主飞行的方向 0 第一个边顺序执行,1 第一个边逆序执行,2 最后一个边顺序执行,3 最后一个边逆序执行
     * @return
     */

    public ArrayList<LineSlopePoint> convertLine2Point(ArrayList<LandPointArrayList> landPointArrayLists, int flag) {
        // Flags 0 and 1 walk the lines from index 0 upward; flags 2 and 3 walk from size-1
        // downward via size-1-i. Flags 0 and 2 take the first visited line start to end, 1 and 3
        // take it end to start, and every later line flips direction. Each line adds two points,
        // so the result has 2*size points. A flag outside 0 to 3 matches no case and yields an
        // empty list.
        ArrayList<LineSlopePoint> lineSlopePoints = new ArrayList<>();
        int size = landPointArrayLists.size();


        for (int i = 0; i < size; i++) {
            //第一个边顺序执行
            switch (flag) {
                case 0:
                    if (i % 2 == 0) {
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointStart());
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointEnd());
                    } else {
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointEnd());
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointStart());
                    }
                    break;

                //第一个边逆序执行
                case 1:
                    if (i % 2 == 0) {
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointEnd());
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointStart());

                    } else {
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointStart());
                        lineSlopePoints.add(landPointArrayLists.get(i).getLandPointEnd());
                    }
                    break;

                //最后一个边顺序执行
                case 2:
                    if (i % 2 == 0) {
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointStart());
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointEnd());
                    } else {
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointEnd());
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointStart());
                    }
                    break;

                //最后一个边逆序执行
                case 3:
                    if (i % 2 == 0) {
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointEnd());
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointStart());
                    } else {
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointStart());
                        lineSlopePoints.add(landPointArrayLists.get(size - 1 - i).getLandPointEnd());
                    }
                    break;
            }

        }


        return lineSlopePoints;
    }


}
