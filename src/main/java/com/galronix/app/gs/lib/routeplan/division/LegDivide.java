/*
 * Splits a list of paired LineSlopePoints into legs whose summed point-to-point length stays below
 * uavMaxLength, cutting only between blocks of up to four points. Callers pass the list in, call
 * divideLeg, then call getLegs. divideLeg builds the block bounds, and checkPathPlan greedily
 * grows each leg over as many whole blocks as fit.
 */
package com.galronix.app.gs.lib.routeplan.division;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;

/**
 * <a>Title: 切分航段</a>
 */

public class LegDivide {
    /**
     * Compared with a strict less-than, so a length of exactly this value already ends a leg.
     */
    private double uavMaxLength = 100000;//两点间最大航距
    private boolean isOutOfVoyageLength;//首尾点间距超过最大航距

    /**
     * Parallel arrays: block k covers indexes starts[k] to ends[k], inclusive.
     */
    private int[] starts;
    private int[] ends;

    private ArrayList<LineSlopePoint> lineSlopePoints;
    private int sideNum;
    ArrayList<Leg> legs;


    public LegDivide(ArrayList<LineSlopePoint> lineSlopePoints) {
        this.lineSlopePoints = lineSlopePoints;
        legs = new ArrayList<>();
    }

    /**
     * Recomputes each leg's points and distance on every call; after a failed divideLeg, the list
     * still holds the legs added before the failure.
     */
    public ArrayList<Leg> getLegs() {
        for (Leg leg : legs) {
            ArrayList<LineSlopePoint> slopePointArrayList = new ArrayList<>();
            for (int i = leg.getRouteStartIndex(); i <= leg.getRouteEndIndex(); i++) {
                slopePointArrayList.add(lineSlopePoints.get(i));
            }
            leg.setDistance(getTotalLength(leg.routeStartIndex, leg.routeEndIndex));
            leg.setSlopePoints(slopePointArrayList);
        }
        return legs;
    }

    public boolean isOutOfVoyageLength() {
        return isOutOfVoyageLength;
    }

    /**
     * 10 points give sideNum 5, starts [0,4,8] and ends [3,7,9]; the odd last block holds one
     * pair.
     */
    private void dispatchStartEnd() {
        if (sideNum % 2 == 0) {
            starts = new int[sideNum / 2];
            ends = new int[sideNum / 2];

            for (int i = 0; i < starts.length; i++) {
                starts[i] = i * 4;
                ends[i] = starts[i] + 3;
            }
        } else {
            starts = new int[sideNum / 2 + 1];
            ends = new int[sideNum / 2 + 1];

            for (int j = 0; j < starts.length; j++) {
                if (j != starts.length - 1) {
                    starts[j] = j * 4;
                    ends[j] = starts[j] + 3;
                } else {
                    starts[j] = j * 4;
                    ends[j] = starts[j] + 1;
                }
            }
        }
    }

    public boolean divideLeg() {
        if (lineSlopePoints.size() % 2 == 0) {
            sideNum = lineSlopePoints.size() / 2;
            dispatchStartEnd();
        } else {
            // An odd list size returns false without setting isOutOfVoyageLength.
            return false;
        }
        return checkPathPlan();
    }

    // 按最大航距切分航段；j 不重置，下一航段从已检查过的终点之后继续
    private boolean checkPathPlan() {
        // With those blocks, a limit of 100 and lengths 0..3 = 40, 0..7 = 90 and 0..9 = 120, j
        // stops at 2 and gives leg 0..7; i then jumps to 8, and leg 8..9 follows if it is under
        // 100.
        int j = 0;
        for (int i = 0; i < starts.length; ) {
            for (; j < ends.length; j++) {
                if (!(getTotalLength(starts[i], ends[j]) < uavMaxLength)) break;
            }
            // Each next start is the previous end plus one, so the k found below equals j; a block
            // that alone reaches the limit leaves j at itself and falls to the final branch, which
            // sets isOutOfVoyageLength and returns false.
            if (j >= 1 && starts[i] < ends[j - 1]) {
                legs.add(new Leg(starts[i], ends[j - 1]));
                boolean isNextStart = false;
                for (int k = i + 1; k < starts.length; k++) {
                    if (starts[k] == ends[j - 1] + 1) {
                        isNextStart = true;
                        i = k;
                        break;
                    }
                }
                if (!isNextStart) {
                    return true;
                }
            } else if (j >= 1 && starts[i] > ends[ends.length - 1]) {
                legs.add(new Leg(starts[i], lineSlopePoints.size() - 1));
                return true;
            } else {
                isOutOfVoyageLength = true;
                return false;
            }
        }
        return true;
    }

    /**
     * Sums MathUtils.getDistance between consecutive landPoint values; an equal start and end give
     * 0.
     */
    private double getTotalLength(int start, int end) {
        double length = 0;
        for (int i=start;i<=end-1;i++){
            LandPoint landPoint = lineSlopePoints.get(i).getLandPoint();
            LandPoint landPoint1 = lineSlopePoints.get(i+1).getLandPoint();
            length+= MathUtils.getDistance(landPoint,landPoint1);
        }
        return length;
    }

}
