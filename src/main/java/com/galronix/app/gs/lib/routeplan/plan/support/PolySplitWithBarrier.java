/*
 * Splits the region formed by a border polygon and a barrier polygon into two polygons along one
 * line through the point that CoorConvertUtil.getCenterOfGravityPoint returns for the barrier.
 * splitPoly builds that line from this point and the reference border's slope, intersects it with
 * both outlines, pairs each barrier crossing with a border crossing, and joins a border chain to a
 * barrier chain on each side. sort orders the border crossings, and getNear picks the border
 * crossing for each barrier crossing. Each slope list is used as the edge list of the matching
 * point list.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.ChildPoly;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LatLng;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.utils.CoorConvertUtil;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;
import com.galronix.app.gs.lib.routeplan.utils.PointUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PolySplitWithBarrier {
    private ArrayList<LandPoint> borderPoints;

    private ArrayList<LandPoint> barrierPoints;

    private ArrayList<LineSlope> borderSlopes;

    private ArrayList<LineSlope> barrierSlops;

    /**
     * Index into borderSlopes of the edge whose slope, together with the barrier's centre point,
     * defines the cutting line.
     */
    private int refPosition;

    public PolySplitWithBarrier(ArrayList<LandPoint> borderPoints, ArrayList<LandPoint> barrierPoints,
                                ArrayList<LineSlope> borderSlopes, ArrayList<LineSlope> barrierSlops, int refPosition) {
        this.borderPoints = borderPoints;
        this.barrierPoints = barrierPoints;
        this.borderSlopes = borderSlopes;
        this.barrierSlops = barrierSlops;
        this.refPosition = refPosition;
    }

    public ArrayList<ChildPoly> splitPoly() {
        // Each barrier point's x goes into latitude and y into longitude, and the result is read
        // back in the same order.
        ArrayList<LatLng> landPoints = new ArrayList<>();
        for (LandPoint landPoint : barrierPoints) {
            landPoints.add(new LatLng(landPoint.getxPoint(), landPoint.getyPoint()));
        }
        LatLng gravityPoint = CoorConvertUtil.getCenterOfGravityPoint(landPoints);

        LineSlope unitLineSlope = MathUtils.getLineSlope(new LandPoint(gravityPoint.latitude, gravityPoint.longitude), borderSlopes.get(refPosition));
        ArrayList<LandPoint> barrierCrossAll = MathUtils.getLineCrossPolyPoints(unitLineSlope, barrierSlops);
        ArrayList<LandPoint> borderCrossAll = MathUtils.getLineCrossPolyPoints(unitLineSlope, borderSlopes);
        // Only the border crossings are reordered; the barrier crossings keep the order MathUtils
        // returns. At least two barrier crossings and one border crossing are needed, or get
        // throws IndexOutOfBoundsException.
        borderCrossAll = sort(borderCrossAll);

        LandPoint barrierCross1 = barrierCrossAll.get(0);
        LandPoint barrierCross2 = barrierCrossAll.get(1);
        LandPoint borderCross1;
        LandPoint borderCross2;

        // The barrier crossing closer to the first sorted border crossing is paired with that end,
        // and the other barrier crossing with the last one, so each side of the cut runs from the
        // barrier to the near part of the border.
        if (MathUtils.getDistance(barrierCross1, borderCrossAll.get(0)) < MathUtils.getDistance(barrierCross2, borderCrossAll.get(0))) {
            borderCross1 = getNear(barrierCross1, borderCrossAll.get(0), borderCrossAll);
            borderCross2 = getNear(barrierCross2, borderCrossAll.get(borderCrossAll.size() - 1), borderCrossAll);
        } else {
            borderCross1 = getNear(barrierCross1, borderCrossAll.get(borderCrossAll.size() - 1), borderCrossAll);
            borderCross2 = getNear(barrierCross2, borderCrossAll.get(0), borderCrossAll);
        }

        // Each crossing is turned into the index of the edge it lies on, which PointUtil.getPoints
        // then uses to take each outline's chain between the two crossings, once in each
        // direction.
        int border1 = WayPointAttrSet.getBaseBorder(borderSlopes, borderCross1);
        int border2 = WayPointAttrSet.getBaseBorder(borderSlopes, borderCross2);
        int border3 = WayPointAttrSet.getBaseBorder(barrierSlops, barrierCross1);
        int border4 = WayPointAttrSet.getBaseBorder(barrierSlops, barrierCross2);


        ArrayList<LandPoint> borderList1 = PointUtil.getPoints(borderPoints, border1, border2, borderCross1, borderCross2);
        ArrayList<LandPoint> borderList2 = PointUtil.getPoints(borderPoints, border2, border1, borderCross2, borderCross1);
        ArrayList<LandPoint> barrierList1 = PointUtil.getPoints(barrierPoints, border3, border4, barrierCross1, barrierCross2);
        ArrayList<LandPoint> barrierList2 = PointUtil.getPoints(barrierPoints, border4, border3, barrierCross2, barrierCross1);

        int direction1 = MathUtils.getBorderOrientation(borderList1);
        int direction2 = MathUtils.getBorderOrientation(barrierList1);

        ArrayList<LandPoint> list1 = new ArrayList<>();
        ArrayList<LandPoint> list2 = new ArrayList<>();
        ArrayList<ChildPoly> result = new ArrayList<>();


        // Each result ring is a border chain followed by a barrier chain; with equal orientations
        // the matching barrier chain goes through PointUtil.reverse, otherwise the other barrier
        // chain is appended instead.
        if (direction1 == direction2) {
            list1.addAll(borderList1);
            list1.addAll(PointUtil.reverse(barrierList1));
            list2.addAll(borderList2);
            list2.addAll(PointUtil.reverse(barrierList2));
        } else {
            list1.addAll(borderList1);
            list1.addAll(barrierList2);
            list2.addAll(borderList2);
            list2.addAll(barrierList1);
        }
        ChildPoly childPoly1 = new ChildPoly(list1, list1.size() - 1);
        ChildPoly childPoly2 = new ChildPoly(list2, list2.size() - 1);

        result.add(childPoly1);
        result.add(childPoly2);
        return result;
    }


    /**
     * Keeps only points no farther from point than barrierPoint is, and returns the one closest to
     * point. Distances are HashMap keys, so on equal distances the later index wins. Callers pass
     * an element of points as point, so its zero distance is the minimum.
     */
    private LandPoint getNear(LandPoint barrierPoint, LandPoint point, ArrayList<LandPoint> points) {
        double maxDis = MathUtils.getDistance(barrierPoint, point);

        HashMap<Double, Integer> distanceMap = new HashMap<>();
        for (int i = 0; i < points.size(); i++) {
            double distance = MathUtils.getDistance(points.get(i), point);
            if (distance <= maxDis) {
                distanceMap.put(distance, i);
            }
        }
        ArrayList<Double> keyList = new ArrayList<>(distanceMap.keySet());
        Collections.sort(keyList);
        return points.get(distanceMap.get(keyList.get(0)));
    }


    /**
     * For points on one line, this rotates the list so that it starts at an end: the closed loop
     * length equals twice a point's gap to its predecessor only when those two are the ends. E.g.
     * positions 3, 0, 1 give a loop of 3+1+2 = 6; at i = 1 the gap is 3, so the result is 0, 1, 3.
     */
    private ArrayList<LandPoint> sort(ArrayList<LandPoint> points) {
        int size = points.size();
        // Two points are returned unchanged; if no point matches, index stays 0 and the order is
        // also unchanged.
        if (size == 2) {
            return points;
        }
        int index = 0;
        for (int i = 0; i < size; i++) {
            double minDis = 0;
            if (i == 0) {
                minDis = MathUtils.getDistance(points.get(i), points.get(size - 1));
            } else {
                minDis = MathUtils.getDistance(points.get(i), points.get(i - 1));
            }
            double sum = 0;
            // sum is the same on every pass of the outer loop.
            for (int j = 0; j < points.size(); j++) {
                if (j == points.size() - 1) {
                    sum += MathUtils.getDistance(points.get(j), points.get(0));
                } else {
                    sum += MathUtils.getDistance(points.get(j), points.get(j + 1));
                }
            }
            if (Math.abs(sum - 2 * minDis) < 0.0000001) {
                index = i;
                break;
            }
        }
        ArrayList<LandPoint> buffList = new ArrayList<>();
        for (int i = index; i < size; i++) {
            buffList.add(points.get(i));
        }
        for (int i = 0; i < index; i++) {
            buffList.add(points.get(i));
        }
        return buffList;
    }


}
