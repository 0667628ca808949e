/*
 * Finds edges whose direction flips between the inner and outer rings, then builds sweep points,
 * way points and border beans that leave those edges out. The constructor compares each outer edge
 * with the inner edge at the same indices and records flipped edges in pointIndexMap.
 * genFilterSweepPoint must run before genSweepWayPoints, setSweepSideIndex or genBorderBeans,
 * because it fills arrays with the sorted indices of the inner points that survive. Both rings are
 * read at the same indices, so the inner list must be at least as long as the outer one.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 处理自交多边形
 */

public class PolygonIntersection {

    /**
     * Holds the last result of genFilterSweepPoint.
     */
    ArrayList<LandPoint> sweepLandPoints;
    private ArrayList<LandPoint> orginPoints;
    private ArrayList<LandPoint> outPoints;
    /**
     * Sorted indices of the kept inner points; position p in the filtered list maps back to inner
     * index arrays[p].
     */
    private Integer[] arrays;
    /**
     * Maps the start index to the end index of each edge whose outer vector and inner vector give
     * a negative product.
     */
    private HashMap<Integer, Integer> pointIndexMap;


    public PolygonIntersection(ArrayList<LandPoint> innerPoints, ArrayList<LandPoint> outPoints) {
        this.orginPoints = innerPoints;
        this.outPoints = outPoints;
        checkIntersection();
    }

    /**
     * 检测是否存在自交点
     */
    private void checkIntersection() {
        pointIndexMap = new HashMap<>();
        for (int i = 0; i < outPoints.size(); i++) {
            int j = i + 1;
            if (i == outPoints.size() - 1) {
                j = 0;
            }
            LandPoint pi = outPoints.get(i);
            LandPoint pj = outPoints.get(j);
            LandPoint ori_pi = orginPoints.get(i);
            LandPoint ori_pj = orginPoints.get(j);
            LandPoint a = new LandPoint(pj.getxPoint() - pi.getxPoint(), pj.getyPoint() - pi.getyPoint());
            LandPoint b = new LandPoint(ori_pj.getxPoint() - ori_pi.getxPoint(), ori_pj.getyPoint() - ori_pi.getyPoint());
            double num = MathUtils.getDotMultiply(a, b);
            // A negative product marks the edge as flipped.
            if (num < 0) {
                pointIndexMap.put(i, j);
            }
        }
    }

    /**
     * 判断是否是自交点多边形
     * @return 是否是自交点多边形
     */
    public boolean isIntersectionPoly() {
        // Fewer than four inner points never count, even when edges are flipped.
        return orginPoints.size() >= 4 && !pointIndexMap.isEmpty();
    }


    public ArrayList<LandPoint> genFilterSweepPoint() {
        Set<Integer> set = new HashSet<>();
        for (int i = 0; i < orginPoints.size(); i++) {
            set.add(i);
        }
        // Removing each flipped edge's start index collapses that edge; e.g. with 5 points and
        // edge 2→3 flipped, arrays becomes 0, 1, 3, 4.
        set.removeAll(pointIndexMap.keySet());
        arrays = set.toArray(new Integer[set.size()]);
        Arrays.sort(arrays);
        sweepLandPoints = genSweepLandPoints();
        return sweepLandPoints;
    }


    private HashMap<Integer, LandPoint> genMap() {
        HashMap<Integer, LandPoint> map = new HashMap<>();
        for (Integer next : pointIndexMap.keySet()) {
            Integer current = pointIndexMap.get(next);
            // The surviving end vertex is replaced by the midpoint of the collapsed edge's two
            // inner points, so in that example point 3 becomes the midpoint of inner points 2 and
            // 3.
            double latitude = (orginPoints.get(next).getxPoint() + orginPoints.get(current).getxPoint()) / 2;
            double longitude = (orginPoints.get(next).getyPoint() + orginPoints.get(current).getyPoint()) / 2;
            map.put(current, new LandPoint(latitude, longitude));
        }
        return map;
    }


    public ArrayList<LineSlopePoint> genSweepWayPoints(ArrayList<LandPoint> safeGcjs, int oriention, int m) {
        ArrayList<LineSlopePoint> bufferList = new ArrayList<>();
        // Rotates safeGcjs to start at m and repeats point m at the end to close the ring. Every
        // point gets border index 65535; the closing copy also gets side index 65535, and the
        // others take setSweepSideIndex of their own position i.
        for (int i = m; i < safeGcjs.size(); i++) {
            LineSlopePoint point = new LineSlopePoint(safeGcjs.get(i), null, null);
            point.borderIndex = 65535;
            point.sideIndex = setSweepSideIndex(oriention, i);
            bufferList.add(point);
        }

        for (int i = 0; i <= m; i++) {
            LineSlopePoint point = new LineSlopePoint(safeGcjs.get(i), null, null);
            point.borderIndex = 65535;
            if (i != m) {
                point.sideIndex = setSweepSideIndex(oriention, i);
            } else {
                point.sideIndex = 65535;
            }
            bufferList.add(point);
        }
        return bufferList;
    }


    private ArrayList<LandPoint> genSweepLandPoints() {
        ArrayList<LandPoint> bufferList = new ArrayList<>();
        HashMap<Integer, LandPoint> map = genMap();
        for (int i = 0; i < arrays.length; i++) {
            if (map.containsKey(arrays[i])) {
                bufferList.add(map.get(arrays[i]));
            } else {
                bufferList.add(orginPoints.get(arrays[i]));
            }
        }
        return bufferList;
    }

    /**
     * Orientation 0 maps position p to arrays[p], and orientation 1 to arrays[p - 1], with
     * position 0 wrapping to the last entry; any other value gives 0, and positions past
     * arrays.length throw.
     */
    public int setSweepSideIndex(int oriention, int position) {
        if (oriention == 0) {
            return arrays[position];
        } else if (oriention == 1) {
            if (position == 0) {
                return arrays[arrays.length - 1];
            } else {
                return arrays[position - 1];
            }

        }
        return 0;
    }


    public ArrayList<BorderBean> genBorderBeans(ArrayList<LandPoint> innerPoints) {
        ArrayList<BorderBean> beans = new ArrayList<>();
        // Bean i joins innerPoints i and i+1, with the last bean wrapping to 0, and is tagged with
        // the original index arrays[i], so innerPoints must hold at least arrays.length points.
        for (int i = 0; i < arrays.length; i++) {
            BorderBean borderBean;
            if (i == arrays.length - 1) {
                borderBean = new BorderBean(arrays[i], innerPoints.get(i), innerPoints.get(0));
            } else {
                borderBean = new BorderBean(arrays[i], innerPoints.get(i), innerPoints.get(i + 1));
            }
            beans.add(borderBean);
        }
        return beans;
    }


}
