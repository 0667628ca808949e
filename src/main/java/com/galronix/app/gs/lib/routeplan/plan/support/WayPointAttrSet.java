/*
 * Sets the per-point attributes the planner attaches to LineSlopePoint waypoints: border indices
 * on partition segments, side indices, segment type and spray status. setBaseIndex and
 * getBaseBorder match segments and points to borders and side lines. setTransitPoint builds a
 * transit point whose borderIndex records the head/tail swap state. setSegTypeAndSpray and
 * setSweepSegTypeAndSpray walk a point list in order and derive both flags from each point's
 * position k and the fly mode. Every setter changes the given objects in place.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LandPointArrayList;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.division.Leg;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;

public class WayPointAttrSet {
    /**
     * 遍历分区，设置底边索引
     */
    public static void setBaseIndex(ArrayList<LandPointArrayList> landPointLists, ArrayList<BorderBean> allSplitBorderList) {
        if (landPointLists.size() > 0) {
            for (int i = 0; i < landPointLists.size(); i++) {
                // Matching is direction-sensitive: start must equal the border's start and end its
                // end. When several borders match, the last one in the list overwrites the others.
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
            // Gives the first side line within 1e-7 of the point. If no line is that close, the
            // result is 0, the same as a match on the first line.
            if (dis < 0.0000001) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 转移点直接设置边编号
     *
     * @param transitSpraySet 换头换尾状态
     *                        -- 1 只换头不换尾
     *                        -- 2 又换头又换尾
     */
    public static LineSlopePoint setTransitPoint(LandPoint pointT, int transitSpraySet) {
        LineSlopePoint pointTemp = new LineSlopePoint(pointT, null, null);
        pointTemp.isTransit = 1;
        // 换头
        if (transitSpraySet == 1) {
            pointTemp.borderIndex = 65534;
        } else if (transitSpraySet == 2) {
            //换头换尾 都换
            pointTemp.borderIndex = 65533;
        }
        pointTemp.setSideIndex(65535);
        pointTemp.segmentType = 0;
        pointTemp.sprayStatus = 0;
        return pointTemp;
    }

    /**
     * 里面直接设置边编号，换头换尾不设置边编号
     */
    public static ArrayList<LineSlopePoint> setInnerSideIndex(ArrayList<LineSlopePoint> leg) {
        // Mutates each point in place and returns the same list it received.
        for (LineSlopePoint temp : leg) {
            temp.setSideIndex(65535);
        }
        return leg;
    }

    /**
     * 设置规划线线段类型及喷洒状态
     *
     * @param outLeglinesProtectFlyMode 飞行模式
     */
    public static void setSegTypeAndSpray(Leg leg, int outLeglinesProtectFlyMode) {
        ArrayList<LineSlopePoint> sPoints = leg.getSlopePoints();
        for (int k = 0; k < sPoints.size(); k++) {
            LineSlopePoint point = sPoints.get(k);
            //segmentType:非最后一个点、k为奇数且不在转移点前时设置为1，其余为0
            if (k != sPoints.size() - 1 && k % 2 != 0 && point.isBeforeTransit != 1) {
                point.segmentType = 1;
            } else {
                point.segmentType = 0;
            }
            //sprayStatus:当outLeglinesProtectFlyMode值为2且k不是最后一个点时，置为1
            //当outLeglinesProtectFlyMode值为3且k不是最后一个点且为偶数时，置为1
            if (outLeglinesProtectFlyMode == 1) {
                point.sprayStatus = 0;
            } else if (outLeglinesProtectFlyMode == 2 && k == sPoints.size() - 1) {
                point.sprayStatus = 0;
            } else if (outLeglinesProtectFlyMode == 2) {
                point.sprayStatus = 1;
            } else if (outLeglinesProtectFlyMode == 3 && k == sPoints.size() - 1) {
                point.sprayStatus = 0;
            } else if (outLeglinesProtectFlyMode == 3 && k % 2 == 0) {
                point.sprayStatus = 1;
            } else {
                point.sprayStatus = 0;
            }
        }

    }

    /**
     * 为扫描点设置线段类型及喷洒状态
     *
     * @param outLeglinesProtectFlyMode 飞行模式
     */
    public static void setSweepSegTypeAndSpray(ArrayList<LineSlopePoint> sPoints, int outLeglinesProtectFlyMode) {
        for (int k = 0; k < sPoints.size(); k++) {
            LineSlopePoint point = sPoints.get(k);
            // Unlike setSegTypeAndSpray, every sweep point gets segmentType 0, and modes 2 and 3
            // behave alike here. Every point but the last sprays, so four points give 1, 1, 1, 0.
            // Mode 1 or any other value gives all 0.
            point.segmentType = 0;
            //sprayStatus:当outLeglinesProtectFlyMode值为2或3且k不是最后一个点时，置为1
            if (outLeglinesProtectFlyMode == 1) {
                point.sprayStatus = 0;
            } else if (outLeglinesProtectFlyMode == 2 && k == sPoints.size() - 1) {
                point.sprayStatus = 0;
            } else if (outLeglinesProtectFlyMode == 2) {
                point.sprayStatus = 1;
            } else if (outLeglinesProtectFlyMode == 3 && k == sPoints.size() - 1) {
                point.sprayStatus = 0;
            } else if (outLeglinesProtectFlyMode == 3) {
                point.sprayStatus = 1;
            } else {
                point.sprayStatus = 0;
            }
        }
    }
}
