/*
 * Tests whether a polygon is concave from the turn direction at each vertex. concaveCount takes a
 * 2D cross product at every vertex with its cyclic neighbours and counts the signs.
 * checkIsConcavePoly reports concave when the smaller count is above zero.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;

import java.util.ArrayList;

/**
 * Description: 判断图形是否为凹多边形
 */
public class ConcavePolyCheckUtils {

    /**
     * 判断是否是凹多边形
     *
     * @return true -- 是凹多边形
     * false -- 不是凹多边形
     */
    public static boolean checkIsConcavePoly(ArrayList<LandPoint> pointList) {
        return concaveCount(pointList) > 0;
    }


    public static int concaveCount(ArrayList<LandPoint> poly) {

        ArrayList<Double> crossArray = new ArrayList<>();
        int j = poly.size();
        int up = 0;   //叉积为正的顶点数
        int down = 0; //叉积为负的顶点数
        // Vertex 0 pairs with the last point and the last vertex with point 0, so the ring closes.
        // A one-point list still reads index 1 and throws; an empty list returns 0.
        for (int i = 0; i < j; i++) {
            int prev = i - 1;
            int t = i + 1;
            if (i == 0) {
                prev = j - 1;
            } else if (i == j - 1) {
                t = 0;
            }
            Double cross = crossDot(poly.get(prev), poly.get(i), poly.get(t));
            crossArray.add(cross);
            if (cross > 0) {
                up++;
            } else if (cross < 0) {
                down++;
            }

        }
        System.out.println("positiveCount count is:" + up + ", negativeCount:" + down);
        // A convex ring turns one way everywhere, so one count is 0. An L-shaped hexagon with five
        // turns one way and one the other returns 1. Collinear vertices (cross 0) count in
        // neither.
        return Math.min(up, down);
    }


    /**
     * 以p2为顶点，向量p2p1和向量p2p3的叉积
     */
    private static double crossDot(LandPoint p1, LandPoint p2, LandPoint p3) {
        LandPoint vcA = new LandPoint(p1.getxPoint() - p2.getxPoint(), p1.getyPoint() - p2.getyPoint());
        LandPoint vcB = new LandPoint(p3.getxPoint() - p2.getxPoint(), p3.getyPoint() - p2.getyPoint());
        return cross(vcA, vcB);
    }

    public static double cross(LandPoint pt1, LandPoint pt2) {
        return pt1.getxPoint() * pt2.getyPoint() - pt1.getyPoint() * pt2.getxPoint();
    }


}
