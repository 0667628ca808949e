/*
 * Repeatedly merges neighbouring boundary points that lie within spray_paint of each other until
 * no such pair is left. checkNearPoints scans the ring of points, including the closing pair from
 * last to first, and records each close pair in hashMap. mergeTwoPoints then reads that map to
 * rebuild the list, so checkNearPoints must refresh it before each rebuild. Each round drops at
 * least one point, so merge always ends.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.Gps;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PointMerge {

    private double spray_paint;
    private ArrayList<LandPoint> tempLandPoints;
    /**
     * Close pairs from the latest scan: the key is the first index and the value is the index
     * after it. genMap and mergeTwoPoints rely on it being current.
     */
    private HashMap<Integer, Integer> hashMap;

    public PointMerge(ArrayList<LandPoint> landPoints, double spray_paint) {
        this.tempLandPoints = landPoints;
        this.spray_paint = spray_paint;
    }

    public ArrayList<LandPoint> merge() {
        while (checkNearPoints()) {
            this.tempLandPoints = mergeTwoPoints();
        }
            return tempLandPoints;
    }

    private boolean checkNearPoints() {
        hashMap = new HashMap<>();
        for (int i = 0; i < tempLandPoints.size(); i++) {
            int index;
            // The last point pairs with index 0, which closes the ring.
            if (i == tempLandPoints.size() - 1) {
                index = 0;
            } else {
                index = i + 1;
            }
            LandPoint landPoint1 = tempLandPoints.get(i);
            LandPoint landPoint2 = tempLandPoints.get(index);
            // Distances are measured on WGS84 coordinates converted from the stored GCJ values.
            Gps gps1 = PositionUtil.gcj_To_Gps84(landPoint1.getxPoint(), landPoint1.getyPoint());
            Gps gps2 = PositionUtil.gcj_To_Gps84(landPoint2.getxPoint(), landPoint2.getyPoint());
            double distance = PositionUtil.getDistance(gps1.getWgLon(), gps1.getWgLat(), gps2.getWgLon(), gps2.getWgLat());
            if (distance <= spray_paint) {
                hashMap.put(i, index);
            }
        }
        if (!hashMap.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private ArrayList<LandPoint> mergeTwoPoints() {
        Set<Integer> set = new HashSet<>();
        for (int i = 0; i < tempLandPoints.size(); i++) {
            set.add(i);
        }
        // Dropping every key removes the first point of each close pair. Its partner survives and,
        // through genMap, is replaced by the pair's midpoint. Example: with four points where only
        // 1 and 2 are close, indices 0, 2 and 3 remain, and index 2 becomes the midpoint of 1 and
        // 2.
        set.removeAll(hashMap.keySet());
        Integer[] ints = set.toArray(new Integer[set.size()]);
        Arrays.sort(ints);

        ArrayList<LandPoint> result = new ArrayList<>();
        HashMap<Integer, LandPoint> map = genMap();
        for (int i = 0; i < ints.length; i++) {
            if (map.containsKey(ints[i])) {
                result.add(map.get(ints[i]));
            } else {
                result.add(tempLandPoints.get(ints[i]));
            }
        }
        return result;
    }

    private HashMap<Integer, LandPoint> genMap() {
        CoorTransForm coorTransForm = new CoorTransForm();
        // Midpoints are averaged in the planar NED frame from this conversion and then turned back
        // into GCJ.
        ArrayList<LandPoint> neds = coorTransForm.convertLatLngs2Neds(2, tempLandPoints);
        HashMap<Integer, LandPoint> map = new HashMap<>();
        for (Integer key : hashMap.keySet()) {
            Integer value = hashMap.get(key);
            double x = (neds.get(key).getxPoint() + neds.get(value).getxPoint()) / 2;
            double y = (neds.get(key).getyPoint() + neds.get(value).getyPoint()) / 2;
            LandPoint point = new LandPoint(x, y);
            coorTransForm.convertNedToGcj(point);
            map.put(value, point);
        }
        return map;
    }
}
