/*
 * List helpers for polygon routes: one builds a reversed copy of any list, the other walks a
 * polygon's vertices between two edge indices and brackets them with given start and end points.
 * Neither changes its input list.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;

import java.util.ArrayList;

/**
 *  点 util*/

public class PointUtil {
    /**
     * 对list进行反转
     *
     * @param list 原列表
     */
    public static <T> ArrayList<T> reverse(ArrayList<T> list) {
        // Elements are copied from the last back to the first into a new list; an empty list gives
        // an empty copy.
        ArrayList<T> reverseList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            reverseList.add(list.get(list.size() - 1 - i));
        }
        return reverseList;
    }


    /**
     * 找到两个边框索引之间的边框点集合，首尾分别加上起点和终点
     *
     * @param landPoints 多边形顶点
     * @param index1     起始边框索引
     * @param index2     结束边框索引
     * @param startPoint 起点
     * @param endPoint   终点
     * @return 点集合
     */
    public static ArrayList<LandPoint> getPoints(ArrayList<LandPoint> landPoints, int index1, int index2, LandPoint startPoint, LandPoint endPoint) {
        ArrayList<LandPoint> landPoints1 = new ArrayList<>();
        // k is the vertex where edge index1 ends, wrapping to 0 for the last edge, and index2 is
        // the vertex where edge index2 starts.
        int k = index1 + 1;
        if (index1 == landPoints.size() - 1) {
            k = 0;
        }
        /**
         * 先加起点
         */
        landPoints1.add(startPoint);
        /**
         * 起始下标大于结束下标时需要绕过末尾
         */
        if (k > index2) {
            // Example with 5 vertices, index1=3, index2=1: k=4, so vertices 4, 0 and 1 are added;
            // with equal indices below the last index the walk goes all the way round and adds
            // every vertex.
            for (int i = k; i < landPoints.size(); i++) {
                landPoints1.add(landPoints.get(i));
            }
            for (int i = 0; i <= index2; i++) {
                landPoints1.add(landPoints.get(i));
            }
        } else {
            for (int i = k; i <= index2; i++) {
                landPoints1.add(landPoints.get(i));
            }
        }
        /**
         * 最后加终点
         **/
        landPoints1.add(endPoint);
        return landPoints1;
    }

}
