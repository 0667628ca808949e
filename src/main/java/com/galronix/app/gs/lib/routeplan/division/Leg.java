/*
 * One leg of a route, held as an inclusive index range into a LineSlopePoint list plus the copied
 * points and their summed length. LegDivide creates it with only the two indexes and fills
 * slopePoints and distance in getLegs, so before that slopePoints is null and distance is 0.
 */
package com.galronix.app.gs.lib.routeplan.division;

import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;

import java.util.ArrayList;

/**
 * <a>Title: 航段</a>
 */

public class Leg {
    int routeStartIndex;
    int routeEndIndex;

    /**
     * Sum of the point-to-point distances across the range, as set by LegDivide.
     */
    double distance;
    private ArrayList<LineSlopePoint> slopePoints;
    public Leg(int routeStartIndex, int routeEndIndex) {
        this.routeStartIndex = routeStartIndex;
        this.routeEndIndex = routeEndIndex;
    }

    public Leg() {
    }

    public ArrayList<LineSlopePoint> getSlopePoints() {
        return slopePoints;
    }

    public void setSlopePoints(ArrayList<LineSlopePoint> slopePoints) {
        this.slopePoints = slopePoints;
    }

    public int getRouteStartIndex() {
        return routeStartIndex;
    }

    public void setRouteStartIndex(int routeStartIndex) {
        this.routeStartIndex = routeStartIndex;
    }

    public int getRouteEndIndex() {
        return routeEndIndex;
    }

    public void setRouteEndIndex(int routeEndIndex) {
        this.routeEndIndex = routeEndIndex;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
