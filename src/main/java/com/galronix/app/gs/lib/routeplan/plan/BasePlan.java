/*
 * Single-method contract; the int it returns is a status code, not a count of points.
 */
package com.galronix.app.gs.lib.routeplan.plan;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;

import java.util.ArrayList;

/**
 * 规划：由多边形顶点与飞行器位置规划航线，返回 ErrorConstants 中的状态码
 */
public interface BasePlan {
    int plan(ArrayList<LandPoint> landPoints, LandPoint uavLand);
}
