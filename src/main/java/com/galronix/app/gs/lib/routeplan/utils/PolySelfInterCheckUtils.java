/*
 * Tests whether a polygon's outline crosses itself by comparing every pair of non-adjacent edges.
 * The vertices are first replaced by the result of CoorTransForm.convertLatLngs2Neds, edge lines
 * then come from MathUtils.getAllLineSlope, and a pair counts as crossing when the intersection of
 * their lines falls within both edges by MathUtils.isInSide.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm;

import java.util.ArrayList;

/**
 * 多边形是否自相交检测工具类
 *
 */

public class PolySelfInterCheckUtils {

    /**
     * 判断多边形是否自相交
     *
     * @param polyPoints 多边形顶点
     * @return 是否自相交
     */
    public static boolean isPolySelfIntersect(ArrayList<LandPoint> polyPoints) {
        // Three or fewer vertices always return false.
        if(polyPoints.size()<4){//少于4个点时不检测
            return false;
        }
        CoorTransForm transForm = new CoorTransForm();
        polyPoints = transForm.convertLatLngs2Neds(2, polyPoints);
        ArrayList<LineSlope> trimLines = MathUtils.getAllLineSlope(polyPoints);
        // Pairing i with j from i+2 skips each edge's next neighbour, and the first and last edges
        // are skipped because they share vertex 0; near-parallel pairs give a null point and are
        // never reported.
        for (int i = 0; i < trimLines.size() - 2; i++) {
            for (int j = i + 2; j < trimLines.size(); j++) {
                if (i == 0 && j == trimLines.size() - 1) {//排除首尾相邻边
                    continue;
                }
                /**
                 * 求取直线交点
                 */
                LandPoint crossPoint = MathUtils.getLinesCrossPoint(trimLines.get(i), trimLines.get(j));
                /**
                 * 交点是否在线上，两者都在线上，则相交
                 */
                boolean crossPointIsInSide = MathUtils.isInSide(crossPoint, trimLines.get(i).getPoint1(), trimLines.get(i).getPoint2())
                        && MathUtils.isInSide(crossPoint, trimLines.get(j).getPoint1(), trimLines.get(j).getPoint2());
                if (crossPointIsInSide) {
                    return true;
                }
            }
        }
        return false;
    }
}
