/*
 * Top-level planner for a field outline given in geographic coordinates. plan rejects a
 * self-intersecting outline and converts the outline and the aircraft position to NED with a
 * CoorTransForm kept in a field. It optionally runs SweepPlan to get an inner outline, picks the
 * reference border, and hands the outline to ConcavePolyPlan or ConvexPolyPlan according to the
 * concavity check, storing the resulting legs. getNeds returns those legs in NED, while getLegs
 * converts their points to GCJ in place with the transform from the latest plan call.
 */
package com.galronix.app.gs.lib.routeplan.plan;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.Gps;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.constants.ErrorConstants;
import com.galronix.app.gs.lib.routeplan.division.Leg;
import com.galronix.app.gs.lib.routeplan.division.LegDivide;
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm;
import com.galronix.app.gs.lib.routeplan.plan.support.WayPointAttrSet;
import com.galronix.app.gs.lib.routeplan.utils.ConcavePolyCheckUtils;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;
import com.galronix.app.gs.lib.routeplan.utils.PolySelfInterCheckUtils;

import java.util.ArrayList;

public class RoutePlan extends AbsPolyPlan {

    private ArrayList<LandPoint> landPoints;

    private ArrayList<BorderBean> borderList = new ArrayList<>();

    private ArrayList<LineSlopePoint> sweepSlopPoints = new ArrayList<>();


    private ArrayList<LineSlopePoint> list = new ArrayList<>();

    private ArrayList<LandPoint> refLandPoints = new ArrayList<>();


    private ArrayList<Leg> legs = new ArrayList<>();


    public CoorTransForm coorTransForm;


    public int pointFlag;

    private double space;
    private double sweepSpace;
    private int refPosition;
    private boolean autoRefPosition;
    private int sweepOrention;
    public int sprayType;

    public RoutePlan(int refPosition, double space, int pointFlag, int sweepOrention, double sweepSpace, int sprayType) {
        this.space = space;
        this.sweepSpace = sweepSpace;
        this.pointFlag = pointFlag;
        this.refPosition = refPosition;
        // -1 means the reference border is chosen inside plan instead of taken from the caller.
        this.autoRefPosition = refPosition == -1;
        this.sweepOrention = sweepOrention;
        this.sprayType = sprayType;
    }

    /**
     * A sweepSpace of 0 makes plan skip the SweepPlan step.
     */
    public RoutePlan(int refPosition, double space, int pointFlag, int sprayType) {
        this(refPosition, space, pointFlag, 0, 0, sprayType);
    }

    public ArrayList<Leg> getNeds() {
        return legs;
    }

    /**
     * 1.格式转换
     * 2.判凸凹
     * 3.规划
     * 4.分腿
     * 5.航向点属性设置
     *
     * @param landPointList
     * @param uavLand
     * @return
     */
    @Override
    public int plan(ArrayList<LandPoint> landPointList, LandPoint uavLand) {
        //自相交判断
        if (PolySelfInterCheckUtils.isPolySelfIntersect(landPointList)) {
            // Returns before any field changes, so the results of an earlier plan stay readable.
            return ErrorConstants.ERROR_POLY_SELF_INTER;
        }

        list = new ArrayList<>();

        this.landPoints = landPointList;

        //获取边的数据类型
        borderList = MathUtils.serialBorder(landPointList);


        ArrayList<LandPoint> neds;
        coorTransForm = new CoorTransForm();

        // pointFlag is passed through unchanged to tell the transform how to read the input
        // outline.
        neds = coorTransForm.convertLatLngs2Neds(pointFlag, landPoints);

        //起点neds
        LandPoint nedRefPoint;

        // uavLand is dereferenced here, so it must not be null.
        nedRefPoint = coorTransForm.convertWgs84ToNed(new Gps(uavLand.getxPoint(), uavLand.getyPoint()));


        ArrayList<BorderBean> nedBorderBean;

        ArrayList<LandPoint> refRoutePoints;

        //多边布规划
        if (sweepSpace != 0) {
            // With a sweep space, SweepPlan's inner outline and its border beans replace the
            // original outline for the main plan, and its sweep points get segment type and spray
            // here.
            SweepPlan sweepPlan = new SweepPlan(sweepSpace, sweepOrention, coorTransForm);

            int result = sweepPlan.plan(neds, nedRefPoint);
            if (result != ErrorConstants.NO_ERROR) {
                return result;
            }

            refLandPoints = sweepPlan.getRefLandPoints();
            sweepSlopPoints = sweepPlan.getSweepSlopPoints();

            WayPointAttrSet.setSweepSegTypeAndSpray(sweepSlopPoints, sprayType);
            refRoutePoints = sweepPlan.getInnerPoints();
            nedBorderBean = sweepPlan.getInnerBorderBeans();
        } else {
            // Without a sweep, the main plan works on the NED outline, and refLandPoints is the
            // caller's original list.
            refLandPoints = landPoints;
            refRoutePoints = neds;
            nedBorderBean = MathUtils.serialBorder(neds);
        }

        // -1 requests an automatic reference border. The chosen index is stored in the field for
        // getRefPosition, and each later plan call searches again for its own outline.
        if (autoRefPosition) {
            refPosition = MathUtils.findRefBorderIndex(refRoutePoints);

        }


        //多边形判凹凸
        if (ConcavePolyCheckUtils.checkIsConcavePoly(refRoutePoints)) {
            //凹
            ConcavePolyPlan concavePolyPlan;
            // isActualBorder is false when the outline came from SweepPlan and true otherwise. In
            // both cases the full NED outline, neds, is passed as the actual border points.
            if (sweepSpace != 0) {
                concavePolyPlan = new ConcavePolyPlan(space, refPosition, nedBorderBean, false, neds, sprayType);
            } else {
                concavePolyPlan = new ConcavePolyPlan(space, refPosition, nedBorderBean, true, neds, sprayType);
            }


            //获取到航向线
            int result = concavePolyPlan.plan(refRoutePoints, nedRefPoint);
            if (result != ErrorConstants.NO_ERROR) {
                return result;
            }

            legs = concavePolyPlan.getLegs();

        } else {

            //凸
            ConvexPolyPlan convexPolyPlan = new ConvexPolyPlan(space, refPosition, nedBorderBean);

            //获取到航向线
            int result = convexPolyPlan.plan(refRoutePoints, nedRefPoint);
            if (result != ErrorConstants.NO_ERROR) {
                return result;
            }

            // The convex planner yields only points, so legs are divided here, whereas
            // ConcavePolyPlan divides its own.
            LegDivide legDivide = new LegDivide(convexPolyPlan.getLineSlopePoints());

            boolean isDivide = legDivide.divideLeg();

            if (!isDivide) {
                return ErrorConstants.LEG_DIVIDE_ERROR;
            }

            if (isDivide) {
                //进行腿的分析
                ArrayList<Leg> legs = legDivide.getLegs();
                // The local legs hides the field, so the field is set through this.
                this.legs = legs;
                //设置航向点
                for (Leg leg : legs) {
                    WayPointAttrSet.setSegTypeAndSpray(leg, sprayType);
                }
            }
        }


        return ErrorConstants.NO_ERROR;
    }


    @Override
    public int getRefPosition() {
        return refPosition;
    }

    @Override
    public ArrayList<LandPoint> getRefLandPoints() {
        return refLandPoints;
    }


    @Override
    public ArrayList<BorderBean> getBorderList() {
        return borderList;
    }

    @Override
    public ArrayList<LineSlopePoint> getSweepSlopPoints() {
        return sweepSlopPoints;
    }


    @Override
    public ArrayList<LineSlopePoint> getList() {
        return this.list;
    }

    @Override
    public ArrayList<Leg> getLegs() {

        // Points are converted in place with the transform from the latest plan. coorTransForm is
        // null before plan, but legs is then empty and the loop does not run.
        for (Leg ned : legs) {
            coorTransForm.convertNedToGcj(ned.getSlopePoints());
        }
        return legs;
    }
}
