/*
 * Stamps route points with border and side indices. setBaseIndex copies a split border's index
 * onto each partition's start and end segments, and getBaseBorder finds the side line a point lies
 * on. setTransitPoint, setInnerSideIndex and setSideBorderIndex write sideIndex on LineSlopePoint
 * objects in place, with 65535 for points that get no side. setSideBorderIndex reads the
 * borderIndex already held by the second-to-last point, so its result depends on that value being
 * set beforehand.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LandPointArrayList;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;

public class RouteBaseSide {
    /**
     * 遍历分区，设置底边索引
     */
    public static void setBaseIndex(ArrayList<LandPointArrayList> landPointLists, ArrayList<BorderBean> allSplitBorderList) {
        if (landPointLists.size() > 0) {
            for (int i = 0; i < landPointLists.size(); i++) {
                // A segment matches only when its first and second points equal the border's start
                // and end in that order, so a reversed segment keeps its old index. If several
                // borders match, the last one in the list wins.
                for (BorderBean border : allSplitBorderList) {
                    // 设置底边索引
                    if (landPointLists.get(i).getLandPointStart().getLandPoint1().equals(border.getStartPoint())
                            && landPointLists.get(i).getLandPointStart().getLandPoint2().equals(border.getEndPoint())) {
                        landPointLists.get(i).getLandPointStart().setBorderIndex(border.getBorderIndex());
                    }
                    if (landPointLists.get(i).getLandPointEnd().getLandPoint1().equals(border.getStartPoint())
                            && landPointLists.get(i).getLandPointEnd().getLandPoint2().equals(border.getEndPoint())) {
                        landPointLists.get(i).getLandPointEnd().setBorderIndex(border.getBorderIndex());
                    }
                }
            }
        }
    }

    /**
     * 获取底边界位置
     */
    public static int getBaseBorder(ArrayList<LineSlope> allSideLineSlopeList, LandPoint landPointI) {
        for (int i = 0; i < allSideLineSlopeList.size(); i++) {
            double dis = MathUtils.getDistance(allSideLineSlopeList.get(i), landPointI);
            // Returns the first side line whose MathUtils distance to the point is under 1e-7.
            // When none qualifies, the method falls through to 0, the same value a match on the
            // first line gives.
            if (dis < 0.0000001) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 转移点直接设置边编号
     */
    public static LineSlopePoint setTransitPoint(LandPoint pointT) {
        LineSlopePoint pointTemp = new LineSlopePoint(pointT, null, null);
        pointTemp.isTransit = 1;
        pointTemp.borderIndex = 65535;
        pointTemp.setSideIndex(65535);
        return pointTemp;
    }

    /**
     * 里面直接设置边编号，换头换尾不设置边编号
     */
    public static ArrayList<LineSlopePoint> setInnerSideIndex(ArrayList<LineSlopePoint> leg) {
        // Mutates every point in place and returns the same list object it was given.
        for (LineSlopePoint temp : leg) {
            temp.setSideIndex(65535);
        }
        return leg;
    }

    public static void setSideBorderIndex(ArrayList<LineSlopePoint> toBase, int baseBorder, int borderSize) {

        // 设置边编号：第一个点取底边，倒数第二个点特殊处理，其余为65535
        LineSlopePoint preLineSlopePoint = toBase.get(toBase.size() - 2);
        LineSlopePoint backLineSlopePoint = toBase.get(toBase.size() - 1);
        for (int i = 0; i < toBase.size(); i++) {
            LineSlopePoint lineSlopePoint = toBase.get(i);
            if (i == 0) {
                lineSlopePoint.setSideIndex(baseBorder);
            } else if (i != toBase.size() - 2) {
                lineSlopePoint.setSideIndex(65535);
            } else {
                // 与最后一个点首尾相连时不设边编号，否则取前一条边
                if (preLineSlopePoint.getLandPoint1().equals(backLineSlopePoint.getLandPoint2()) ||
                        preLineSlopePoint.getLandPoint2().equals(backLineSlopePoint.getLandPoint1())) {
                    lineSlopePoint.setSideIndex(65535);
                } else {
                    // Steps back to the previous border index, wrapping at 0: with borderSize 4, a
                    // borderIndex of 2 gives side 1 and a borderIndex of 0 gives side 3.
                    int dir = lineSlopePoint.getBorderIndex();
                    if (dir > 0) {
                        dir--;
                    } else {
                        dir = borderSize - 1;
                    }
                    lineSlopePoint.setSideIndex(dir);
                }
            }
        }


    }

}
