/*
 * Plans a route over a field outline with one barrier polygon inside it. plan converts the outline
 * and barrier to NED and optionally runs SweepPlan. It builds two outlines around the barrier from
 * its edges, at distances 2.5 and 3.0, cuts the field into child polygons with the 2.5 outline,
 * and plans each child with ConcavePolyPlan. connect then joins the first two child routes,
 * routing between them with P2PLineWithBarrier over the 3.0 outline. The joined list is converted
 * to GCJ in place and read with getList, while getLegs returns null.
 */
package com.galronix.app.gs.lib.routeplan.plan;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.ChildPoly;
import com.galronix.app.gs.lib.routeplan.bean.Gps;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.constants.ErrorConstants;
import com.galronix.app.gs.lib.routeplan.division.Leg;
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm;
import com.galronix.app.gs.lib.routeplan.plan.support.P2PLineWithBarrier;
import com.galronix.app.gs.lib.routeplan.plan.support.PolySplitWithBarrier;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;
import com.galronix.app.gs.lib.routeplan.utils.PointUtil;

import java.util.ArrayList;

public class RoutePlanWithBarrier extends AbsPolyPlan {

    private int refPosition;
    private boolean autoRefPosition;

    private double space;
    private double sweepSpace;

    private int sweepOrention;

    private ArrayList<LandPoint> barrierPoints;

    private ArrayList<BorderBean> borderList = new ArrayList<>();

    private ArrayList<LineSlopePoint> sweepSlopPoints = new ArrayList<>();
    /**
     * Filled only by connect and cleared at the start of each plan call.
     */
    private ArrayList<LineSlopePoint> list = new ArrayList<>();
    /**
     * Edge lines of the outline being planned, rebuilt on each plan and handed to the splitter.
     */
    ArrayList<LineSlope> slopes;

    private ArrayList<LandPoint> refLandPoints = new ArrayList<>();

    private final double L = 2;
    private final double PRE_SPACE = 0.5;

    /**
     * NED outline from the latest plan call.
     */
    ArrayList<LandPoint> neds;
    private int sprayType;

    public RoutePlanWithBarrier(ArrayList<LandPoint> barrierPoints, int refPosition, double space, int sweepOrention, double sweepSpace, int sprayType) {
        this.barrierPoints = barrierPoints;
        this.refPosition = refPosition;
        // -1 means plan picks the reference border itself.
        this.autoRefPosition = refPosition == -1;
        this.space = space;
        this.sweepSpace = sweepSpace;
        this.sweepOrention = sweepOrention;
        this.sprayType = sprayType;
    }

    public RoutePlanWithBarrier(ArrayList<LandPoint> barrierPoints, int refPosition, double space, int sprayType) {
        // A sweepSpace of 0 makes plan skip the SweepPlan step.
        this(barrierPoints, refPosition, space, 0, 0, sprayType);
    }

    @Override
    public int plan(ArrayList<LandPoint> landPointList, LandPoint uavLand) {
        this.refLandPoints = landPointList;
        // Cleared so that a repeated plan does not append to the previous route.
        list.clear();
        //起点neds
        LandPoint nedRefPoint;
        //转换
        CoorTransForm coorTransForm = new CoorTransForm();

        // The format flag is fixed at 2 here for both outline and barrier, whereas RoutePlan takes
        // it from its caller.
        neds = coorTransForm.convertLatLngs2Neds(2, landPointList);

        // uavLand is dereferenced here, so it must not be null.
        nedRefPoint = coorTransForm.convertWgs84ToNed(new Gps(uavLand.getxPoint(), uavLand.getyPoint()));

        ArrayList<LandPoint> refRoutePoints;

        if (sweepSpace != 0) {
            SweepPlan sweepPlan = new SweepPlan(sweepSpace, sweepOrention, coorTransForm);
            int result = sweepPlan.plan(neds, nedRefPoint);
            if (result != ErrorConstants.NO_ERROR) {
                return result;
            }

            // With a sweep space, splitting works on SweepPlan's inner outline. The refLandPoints
            // set at the top of plan is overwritten in both branches.
            refLandPoints = sweepPlan.getRefLandPoints();
            sweepSlopPoints = sweepPlan.getSweepSlopPoints();

            refRoutePoints = sweepPlan.getInnerPoints();
        } else {
            refLandPoints = landPointList;
            refRoutePoints = neds;
        }


        // -1 requests an automatic reference border, searched again for each outline planned.
        if (autoRefPosition) {
            refPosition = MathUtils.findRefBorderIndex(refRoutePoints);
        }

        slopes = MathUtils.getAllLineSlope(refRoutePoints);

        ArrayList<LandPoint> barrierNed = coorTransForm.convertLatLngs2Neds(2, barrierPoints);

        ArrayList<LineSlope> barrierLineSlopes = MathUtils.getAllLineSlope(barrierNed);

        //获取安全区域内的边界点
        ArrayList<LandPoint> safePoints = MathUtils.getOutSafeDistancePoints(barrierLineSlopes, 2.5, barrierNed);

        //获取安全区域内的边界
        ArrayList<LineSlope> safeLineSlopes = MathUtils.getAllLineSlope(safePoints);

        ArrayList<LandPoint> safePoints1 = MathUtils.getOutSafeDistancePoints(barrierLineSlopes, 3.0, barrierNed);

        ArrayList<LineSlope> safeLineSlopes1 = MathUtils.getAllLineSlope(safePoints1);

        //切分多边形
        PolySplitWithBarrier polySplitWithBarrier = new PolySplitWithBarrier(refRoutePoints, safePoints, slopes, safeLineSlopes, refPosition);

        ArrayList<ChildPoly> childPolys = polySplitWithBarrier.splitPoly();

        ArrayList<ArrayList<LineSlopePoint>> lineSlopePoints = new ArrayList<>();


        //遍历
        for (int i = 0; i < childPolys.size(); i++) {
            ConcavePolyPlan concavePolyPlan;
            ChildPoly childPoly = childPolys.get(i);

            ArrayList<LandPoint> landPoints = childPoly.getLandPoints();

            if (this.sweepSpace != 0) {
                // Each piece uses the reference border index the splitter chose for it, not
                // refPosition, and serves as its own actual border.
                concavePolyPlan = new ConcavePolyPlan(space, childPoly.getRefBorderIndex(), MathUtils.serialBorder(landPoints), false, landPoints, sprayType);
            } else {
                concavePolyPlan = new ConcavePolyPlan(space, childPoly.getRefBorderIndex(), MathUtils.serialBorder(landPoints), true, landPoints, sprayType);
            }

            // A piece that fails to plan ends this plan with its error code.
            int pieceResult = concavePolyPlan.plan(landPoints, nedRefPoint);
            if (pieceResult != ErrorConstants.NO_ERROR) {
                return pieceResult;
            }

            // Routes are kept in split order; connect decides the flying order.
            lineSlopePoints.add(concavePolyPlan.getLineSlopePoints());
        }


        //选择最近的进行连接
        connect(lineSlopePoints, nedRefPoint, safePoints1, safeLineSlopes1);

        // Conversion changes the points already in list in place.
        coorTransForm.convertNedToGcj(list);


        return ErrorConstants.NO_ERROR;
    }


    /**
     * @param lineSlopePoints
     * @param nedRefPoint
     */
    private void connect(ArrayList<ArrayList<LineSlopePoint>> lineSlopePoints, LandPoint nedRefPoint, ArrayList<LandPoint> safePoints1, ArrayList<LineSlope> safeLineSlopes1) {

        // Reads only the first two piece routes, so splitPoly must yield at least two, each
        // non-empty, or get throws IndexOutOfBoundsException.
        ArrayList<LineSlopePoint> childPoly1 = lineSlopePoints.get(0);
        ArrayList<LineSlopePoint> childPoly2 = lineSlopePoints.get(1);
        // The route whose first point is nearer the aircraft is flown first; a tie goes to the
        // first piece.
        if (MathUtils.getDistance(childPoly1.get(0).landPoint, nedRefPoint) <= MathUtils.getDistance(childPoly2.get(0).landPoint, nedRefPoint)) {
            list.addAll(childPoly1);
            // The first route's last point is dropped from list and is instead passed as the start
            // of connectP2P.
            list.remove(list.size() - 1);

            // The second route is entered at whichever of its ends is strictly nearer to where the
            // first route ends. Its first point keeps it forward; otherwise it is reversed, and a
            // tie also reverses it.
            if (MathUtils.getDistance(childPoly1.get(childPoly1.size() - 1).landPoint, childPoly2.get(0).landPoint)
                    < MathUtils.getDistance(childPoly1.get(childPoly1.size() - 1).landPoint, childPoly2.get(childPoly2.size() - 1).landPoint)) {
                list.addAll(new P2PLineWithBarrier(safePoints1, safeLineSlopes1).connectP2P(childPoly1.get(childPoly1.size() - 1), childPoly2.get(0)));
                // Drops the last point of the connecting path before the second route is appended.
                list.remove(list.size() - 1);

                list.addAll(childPoly2);
            } else {
                list.addAll(new P2PLineWithBarrier(safePoints1, safeLineSlopes1).connectP2P(childPoly1.get(childPoly1.size() - 1), childPoly2.get(childPoly2.size() - 1)));
                list.remove(list.size() - 1);
                // Reversed so that the route begins at its original last point, the one connectP2P
                // was aimed at.
                list.addAll(PointUtil.reverse(childPoly2));

            }
        } else {
            // Same joining as above, with the two pieces swapped.
            list.addAll(childPoly2);
            list.remove(list.size() - 1);
            if (MathUtils.getDistance(childPoly2.get(childPoly2.size() - 1).landPoint, childPoly1.get(0).landPoint)
                    < MathUtils.getDistance(childPoly2.get(childPoly2.size() - 1).landPoint, childPoly1.get(childPoly1.size() - 1).landPoint)) {
                list.addAll(new P2PLineWithBarrier(safePoints1, safeLineSlopes1).connectP2P(childPoly2.get(childPoly2.size() - 1), childPoly1.get(0)));
                list.remove(list.size() - 1);
                list.addAll(childPoly1);
            } else {
                list.addAll(new P2PLineWithBarrier(safePoints1, safeLineSlopes1).connectP2P(childPoly2.get(childPoly2.size() - 1), childPoly1.get(childPoly1.size() - 1)));
                list.remove(list.size() - 1);
                list.addAll(PointUtil.reverse(childPoly1));
            }
        }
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
    public ArrayList<Leg> getLegs() {
        return null;
    }

    @Override
    public ArrayList<LineSlopePoint> getList() {
        return this.list;
    }
}
