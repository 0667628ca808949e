/*
 * Extends BasePlan with getters for what plan produces: the reference edge, borders, sweep lines,
 * line list and legs. Each returns an ArrayList; whether it is empty or null before planning is up
 * to the subclass.
 */
package com.galronix.app.gs.lib.routeplan.plan;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.division.Leg;

import java.util.ArrayList;

/**
 * 多边形规划的结果
 */
public abstract class AbsPolyPlan implements BasePlan {

    public abstract int getRefPosition();

    public abstract ArrayList<LandPoint> getRefLandPoints();

    public abstract ArrayList<BorderBean> getBorderList();

    public abstract ArrayList<LineSlopePoint> getSweepSlopPoints();

    public abstract ArrayList<LineSlopePoint> getList();

    public abstract ArrayList<Leg> getLegs();
}
