/*
 * Joins several lists of route points into one route, chaining them greedily from the UAV
 * position. function2 starts at uavLand and uses findNext to pick the unused list whose first
 * point is nearest, then continues from that list's last point. combinePoly concatenates the lists
 * in that order and flags the end of each list except the final one as a transit point. function1
 * and calDistance instead score whole orderings from NodeMath by their transit length.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PolyCombine {

    private final int LIMIT_NUM = 10;

    private LandPoint uavLand;
    private ArrayList<ArrayList<LineSlopePoint>> lists;

    public PolyCombine(ArrayList<ArrayList<LineSlopePoint>> lists, LandPoint uavLand) {
        this.lists = lists;
        this.uavLand = uavLand;
    }

    public ArrayList<LineSlopePoint> combinePoly(ArrayList<LandPoint> refLands, ArrayList<LineSlope> refLines) {
        // A single list is returned as it is, with no transit flag set.
        if (lists.size() == 1) {
            return lists.get(0);
        }
        ArrayList<Integer> combine = function2();
        ArrayList<LineSlopePoint> result = new ArrayList<>();
        for (int i = 0; i < combine.size(); i++) {
            ArrayList<LineSlopePoint> list = lists.get(combine.get(i));
            if (i != combine.size() - 1) {
                // The flag is set on the caller's own LineSlopePoint objects, because the lists
                // are added to result by reference.
                list.get(list.size() - 1).isBeforeTransit = 1;
            }
            result.addAll(list);
        }
        return result;
    }

    private ArrayList<Integer> function1() {
        ArrayList<ArrayList<Integer>> polyLineArray = new NodeMath(lists.size()).genPolyLineArray();
        //以距离为键，排序后取最小距离对应的排列
        Map<Double, Integer> treeMap = new HashMap<>();
        for (int i = 0; i < polyLineArray.size(); i++) {
            ArrayList<Integer> integers = polyLineArray.get(i);
            double sum = calDistance(integers);
            // Sums are keys, so equal sums overwrite each other and the later arrangement wins a
            // tie.
            treeMap.put(sum, i);
        }
        ArrayList<Double> lengths = new ArrayList<>(treeMap.keySet());
        Collections.sort(lengths);
        return polyLineArray.get(treeMap.get(lengths.get(0)));
    }

    private ArrayList<Integer> function2() {
        ArrayList<Integer> result = new ArrayList<>();
        LandPoint template = uavLand;
        while (result.size() < lists.size()) {
            int index = findNext(template, result);
            int size = lists.get(index).size();
            result.add(index);
            //下一次从该线段的结尾开始查找
            template = lists.get(index).get(size - 1).getLandPoint();
        }
        return result;
    }

    private int findNext(LandPoint template, ArrayList<Integer> exist) {
        Map<Double, Integer> treeMap = new HashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            if (!exist.contains(i)) {
                double distance = MathUtils.getDistance(template, lists.get(i).get(0).getLandPoint());
                // Distances are keys, so when two candidate starts lie at the same distance, the
                // higher index wins.
                treeMap.put(distance, i);
            }
        }
        ArrayList<Double> lengths = new ArrayList<>(treeMap.keySet());
        Collections.sort(lengths);
        // function2 only calls this while some list is still unused, so lengths is never empty
        // here.
        return treeMap.get(lengths.get(0));
    }

    private double calDistance(ArrayList<Integer> integers) {
        ArrayList<LandPoint> landPoints = new ArrayList<>();
        landPoints.add(uavLand);
        for (int i = 0; i < integers.size(); i++) {
            landPoints.add(lists.get(integers.get(i)).get(0).getLandPoint());
            landPoints.add(lists.get(integers.get(i)).get(lists.get(integers.get(i)).size() - 1).getLandPoint());
        }
        landPoints.add(uavLand);
        double length = 0;
        for (int i = 0; i < landPoints.size() - 1; i++) {
            // The points run uav, first0, last0, first1, last1, ..., uav. Summing only even i
            // gives uav to first0, last0 to first1, and so on, ending with the last list's end
            // back to uav. These are the transit legs only, and the length inside each list is
            // left out. With two lists that makes three legs.
            if (i % 2 == 0) {
                length += MathUtils.getDistance(landPoints.get(i), landPoints.get(i + 1));
            }
        }
        return length;
    }

}
