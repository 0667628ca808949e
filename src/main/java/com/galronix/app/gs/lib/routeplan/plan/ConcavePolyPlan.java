/*
 * Plans a back-and-forth route over a concave outline. First it builds the outline's edge lines
 * and cuts the polygon into child polygons from the reference border. It then finds the children
 * that touch the reference concave point, plans a track for each child, and joins the tracks
 * against the actual border points. The joined point list is divided into legs, and each leg gets
 * its segment type, spray setting and point filter. Before plan runs, getLegs gives an empty list
 * and getLineSlopePoints gives null.
 */
package com.galronix.app.gs.lib.routeplan.plan;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.ChildPoly;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.constants.ErrorConstants;
import com.galronix.app.gs.lib.routeplan.division.Leg;
import com.galronix.app.gs.lib.routeplan.division.LegDivide;
import com.galronix.app.gs.lib.routeplan.plan.support.PolyCombine;
import com.galronix.app.gs.lib.routeplan.plan.support.PolyPlanSupport;
import com.galronix.app.gs.lib.routeplan.plan.support.PolySplit;
import com.galronix.app.gs.lib.routeplan.plan.support.WayPointAttrSet;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;

public class ConcavePolyPlan implements BasePlan {

    private ArrayList<LineSlopePoint> lineSlopePoints;
    private double space;
    private int refBorderIndex;

    private ArrayList<LineSlope> lineSlopes;

    private ArrayList<BorderBean> borderBeans;

    private boolean isActualBorder;
    private ArrayList<LandPoint> actualBorderPoints;

    /**
     * Empty until a plan gets through leg division. A failed division leaves the previous value in
     * place.
     */
    private ArrayList<Leg> legs = new ArrayList<>();

    private int sprayType;//喷洒类型


    public ArrayList<Leg> getLegs() {
        return legs;
    }

    public ConcavePolyPlan(double space, int refBorderIndex, ArrayList<BorderBean> borderBeans, boolean isActualBorder, ArrayList<LandPoint> actualBorderPoints, int sprayType) {
        this.space = space;
        this.refBorderIndex = refBorderIndex;
        this.borderBeans = borderBeans;
        this.isActualBorder = isActualBorder;
        this.actualBorderPoints = actualBorderPoints;
        this.sprayType = sprayType;
    }

    @Override
    public int plan(ArrayList<LandPoint> landPoints, LandPoint uavLand) {

        // refBorderIndex indexes this edge list, so it must lie between 0 and the edge count minus
        // one, or get throws IndexOutOfBoundsException.
        lineSlopes = MathUtils.getAllLineSlope(landPoints);

        LineSlope lineslope = lineSlopes.get(refBorderIndex);

        PolySplit polySplit = new PolySplit(lineslope, refBorderIndex);
        //分割
        ArrayList<ChildPoly> childPoly = polySplit.split(landPoints);



        PolyPlanSupport polyPlanSupport = new PolyPlanSupport(landPoints, lineSlopes, space, isActualBorder, sprayType);
        //获取含有凹点的子多边形
        ArrayList<ChildPoly> contain = getPolyContainConcave(childPoly, polySplit.findRefConcave(refBorderIndex, landPoints));
        //规划每个的轨迹
        ArrayList<ArrayList<LineSlopePoint>> childPoly1 = polyPlanSupport.planAll(childPoly, uavLand, contain);

        PolyCombine combine = new PolyCombine(childPoly1, uavLand);
        //拼接
        lineSlopePoints = combine.combinePoly(actualBorderPoints, MathUtils.getAllLineSlope(actualBorderPoints));



        //分腿
        LegDivide legDivide = new LegDivide(lineSlopePoints);
        // On failure, lineSlopePoints already holds the joined route but legs keeps its earlier
        // value.
        if (!legDivide.divideLeg()) {
            return ErrorConstants.LEG_DIVIDE_ERROR;
        }

        legs = legDivide.getLegs();
        for (Leg leg : legs) {
            WayPointAttrSet.setSegTypeAndSpray(leg, sprayType);
            // filter gets the leg's points after setSegTypeAndSpray has run on that leg, and its
            // result replaces them.
            leg.setSlopePoints(polyPlanSupport.filter(leg.getSlopePoints()));
        }


        return ErrorConstants.NO_ERROR;
    }

    public ArrayList<LineSlopePoint> getLineSlopePoints() {
        return lineSlopePoints;
    }

    /**
     * 获取含有需要向里偏移的点的新多边形
     *
     * @param chidPolys
     * @param concavePoint
     * @return
     */
    private ArrayList<ChildPoly> getPolyContainConcave(ArrayList<ChildPoly> chidPolys, LandPoint concavePoint) {
        // A child polygon is kept when one of its edges lies within 1e-07 of the concave point and
        // isInSide holds for that point and the edge's two ends. The break stops at the first such
        // edge, so each child is added at most once.
        ArrayList<ChildPoly> concaveChildPolys = new ArrayList<>();
        if (concavePoint == null) {
            return concaveChildPolys;
        }

        ArrayList<LineSlope> lineSlopes;
        for (ChildPoly childPoly : chidPolys) {
            lineSlopes = MathUtils.getAllLineSlope(childPoly.getLandPoints());
            for (LineSlope lineSlope : lineSlopes) {
                if (MathUtils.getDistance(lineSlope, concavePoint) < 1e-07) {
                    if (MathUtils.isInSide(concavePoint, lineSlope.getPoint1(), lineSlope.getPoint2())) {
                        concaveChildPolys.add(childPoly);
                        break;
                    }
                }
            }
        }

        return concaveChildPolys;
    }
}
