/*
 * Plans spray lines for a set of child polygons and stitches them into point lists for the route.
 * planAll runs planChildPoly for each polygon and tags every point with the index of the border
 * line it matches. It then groups the lists, with two related polygons joined into one list by
 * combineRelative. combineRelative aligns their nearest ends through convertLine2Point. filter
 * separately inserts P2PLine connections between consecutive points, using the landPoints and
 * lineSlopes given at construction.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.ChildPoly;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.plan.ConvexPolyPlan;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PolyPlanSupport {

    private ArrayList<LandPoint> landPoints;
    private ArrayList<LineSlope> lineSlopes;
    private double space;
    //是否实际图形边界
    private boolean isActualBorder;
    private int sprayType;

    public PolyPlanSupport(ArrayList<LandPoint> landPoints, ArrayList<LineSlope> lineSlopes, double space, boolean isActualBorder, int sprayType) {
        this.landPoints = landPoints;
        this.lineSlopes = lineSlopes;
        this.space = space;
        this.isActualBorder = isActualBorder;
        this.sprayType = sprayType;
    }

    /**
     * Unrelated polygons come out in HashMap iteration order over the ChildPoly keys, not in input
     * order. Polygons listed in relative are kept out of the first pass and handled only when
     * relative has exactly two entries. With any other size, their lines are not added.
     */
    public ArrayList<ArrayList<LineSlopePoint>> planAll(ArrayList<ChildPoly> landPoints, LandPoint uavLand, ArrayList<ChildPoly> relative) {
        ArrayList<ArrayList<LineSlopePoint>> result = new ArrayList<>();
        Map<ChildPoly, ArrayList<LineSlopePoint>> map = new HashMap<>();
        for (int i = 0; i < landPoints.size(); i++) {
            //每一个多边形进行QP线数据获取
            ArrayList<LineSlopePoint> lines = planChildPoly(landPoints.get(i).getLandPoints(), uavLand, landPoints.get(i).getRefBorderIndex());
            // Polygons that yield no lines are left out of map, so the relative step below can get
            // null for them.
            if (lines.size() == 0) {
                continue;
            }
            //遍历每一条线，然后进行每一条线对应的lineSlope的序号
            for (int j = 0; j < lines.size(); j++) {
                LineSlopePoint lineSlopePoint = lines.get(j);
                // Border indices refer to the lineSlopes field, not to the child polygon's own
                // borders.
                lineSlopePoint.setBorderIndex(getBorderIndex(lineSlopes, lineSlopePoint.getLandPoint()));
            }
            map.put(landPoints.get(i), lines);
        }
        for (ChildPoly childPoly : map.keySet()) {
            if (!relative.contains(childPoly)) {
                result.add(map.get(childPoly));
            }
        }
        //如果关联多边形，进行连接。
        if (relative.size() == 2) {
            ArrayList<LineSlopePoint> relative1 = map.get(relative.get(0));
            ArrayList<LineSlopePoint> relative2 = map.get(relative.get(1));
            if (relative1 != null && relative2 != null) {
                result.add(combineRelative(relative1, relative2, uavLand));
            } else if (relative1 != null) {
                result.add(relative1);
            } else if (relative2 != null) {
                result.add(relative2);
            }
        }
        return result;
    }

    /**
     * Each list needs at least two points. Across the 16 pairs formed from each list's first,
     * second, last and second-to-last points, the closest pair decides which point of each list
     * becomes the joint. Ties keep the later pair.
     */
    private ArrayList<LineSlopePoint> combineRelative(ArrayList<LineSlopePoint> list1, ArrayList<LineSlopePoint> list2, LandPoint uavLand) {
        //先仅考虑两个的关联情况
        ArrayList<LineSlopePoint> mergeList = new ArrayList<>();
        ArrayList<LineSlopePoint> temp1 = new ArrayList<>();
        ArrayList<LineSlopePoint> temp2 = new ArrayList<>();
        //组装前后的两条线，用作计算关联线
        temp1.add(list1.get(0));
        temp1.add(list1.get(1));
        temp1.add(list1.get(list1.size() - 1));
        temp1.add(list1.get(list1.size() - 2));
        temp2.add(list2.get(0));
        temp2.add(list2.get(1));
        temp2.add(list2.get(list2.size() - 1));
        temp2.add(list2.get(list2.size() - 2));
        Map<Double, String> distanceMap = new HashMap<>();
        //循环所有线条，计算关联的点位
        for (int i = 0; i < temp1.size(); i++) {
            for (int j = 0; j < temp2.size(); j++) {
                //计算每条线两端的关系
                double distance = MathUtils.getDistance(temp1.get(i).getLandPoint(), temp2.get(j).getLandPoint());
                distanceMap.put(distance, i + "," + j);
            }
        }
        ArrayList<Double> lengths = new ArrayList<>(distanceMap.keySet());
        //排序
        Collections.sort(lengths);
        String[] split = distanceMap.get(lengths.get(0)).split(",");
        ArrayList<LineSlopePoint> point1 = convertLine2Point(list1, Integer.parseInt(split[0]));
        ArrayList<LineSlopePoint> point2 = convertLine2Point(list2, Integer.parseInt(split[1]));
        //需要判断谁前谁后
        if (MathUtils.getDistance(point1.get(point1.size() - 1).getLandPoint(), uavLand) < MathUtils.getDistance(point2.get(point2.size() - 1).getLandPoint(), uavLand)) {
            mergeList.addAll(reverse(point1));
            mergeList.addAll(point2);
        } else {
            mergeList.addAll(reverse(point2));
            mergeList.addAll(point1);
        }
        return mergeList;
    }

    //反转
    private ArrayList<LineSlopePoint> reverse(final ArrayList<LineSlopePoint> arrayList) {
        ArrayList<LineSlopePoint> temp = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            temp.add(arrayList.get(arrayList.size() - 1 - i));
        }
        return temp;
    }

    /**
     * Rearranges a list so the point chosen by type comes first. Type 0 keeps the order, and 1
     * swaps each pair so the second point leads. Type 2 reverses fully so the last point leads.
     * Type 3 reverses the order of pairs but keeps order within each pair, so the second-to-last
     * point leads. Example with four points: type 1 gives 1,0,3,2 and type 3 gives 2,3,0,1. Types
     * 1 and 3 read past the end unless the size is even, and any other type returns an empty list.
     */
    public ArrayList<LineSlopePoint> convertLine2Point(ArrayList<LineSlopePoint> points, int type) {
        ArrayList<LineSlopePoint> result = new ArrayList<>();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            switch (type) {
                case 0:
                    result.add(points.get(i));
                    break;
                case 1:
                    if (i % 2 == 0) {
                        result.add(points.get(i + 1));
                    } else {
                        result.add(points.get(i - 1));
                    }
                    break;
                case 2:
                    result.add(points.get(size - 1 - i));
                    break;
                case 3:
                    if (i % 2 == 0) {
                        result.add(points.get(size - i - 2));
                    } else {
                        result.add(points.get(size - i));
                    }
                    break;
            }
        }
        return result;
    }

    private ArrayList<LineSlopePoint> planChildPoly(ArrayList<LandPoint> childPoly, LandPoint uavLand, int refBorderIndex) {
        ArrayList<BorderBean> borderBeans = MathUtils.serialBorder(childPoly);
        ConvexPolyPlan qpPlan = new ConvexPolyPlan(space, refBorderIndex, borderBeans);
        // plan must run before getLineSlopePoints reads its result.
        qpPlan.plan(childPoly, uavLand);
        return qpPlan.getLineSlopePoints();
    }

    /**
     * Only odd i with a successor are tried, each connected to the point after it. A connection of
     * two points or fewer counts as a direct step and is skipped. When nothing is connected, the
     * input list itself is returned.
     */
    public ArrayList<LineSlopePoint> filter(ArrayList<LineSlopePoint> lineSlopePoints) {
        ArrayList<LineSlopePoint> result = new ArrayList<>();
        Map<Integer, ArrayList<LineSlopePoint>> map = new HashMap<>();
        //find Index
        for (int i = 0; i < lineSlopePoints.size(); i++) {
            if (i % 2 == 0) {
                continue;
            }
            if (i == lineSlopePoints.size() - 1) {
                continue;
            }
            //生成一条新的线
            ArrayList<LineSlopePoint> lines = new P2PLine(landPoints, lineSlopes).connectP2P(lineSlopePoints.get(i), lineSlopePoints.get(i + 1), false);
            if (lines.size() <= 2) {
                continue;
            }
            //首点的segmentType置为0
            lines.get(0).segmentType = 0;
            map.put(i, lines);
        }
        if (map.isEmpty()) {
            return lineSlopePoints;
        }
        Set<Integer> integers = map.keySet();
        // For a connected index, the connection's points take the place of point i. Its last point
        // is dropped, leaving point i+1 to be added from the input on the next pass.
        for (int i = 0; i < lineSlopePoints.size(); i++) {
            if (integers.contains(i)) {
                result.addAll(map.get(i));
                //去掉最后一个无用点
                result.remove(result.size() - 1);
            } else {
                result.add(lineSlopePoints.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the first border line whose distance to the point is below 1e-07, so a point
     * matching two lines gets the lower index. It returns 65535 when no line matches.
     */
    private int getBorderIndex(ArrayList<LineSlope> lineSlopeList, LandPoint landPoint) {
        for (int i = 0; i < lineSlopeList.size(); i++) {
            double d = MathUtils.getDistance(lineSlopeList.get(i), landPoint);
            if (d < 1e-07) {
                return i;
            }
        }
        return 65535;
    }
}
