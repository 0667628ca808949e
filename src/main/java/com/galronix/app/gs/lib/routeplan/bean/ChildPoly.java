/*
 * Pairs a list of LandPoints with the int refBorderIndex; there is no no-arg constructor, so both
 * are set at creation.
 */
package com.galronix.app.gs.lib.routeplan.bean;

import java.util.ArrayList;

public class ChildPoly {
    private ArrayList<LandPoint> landPoints;
    private int refBorderIndex;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show through
     * getLandPoints.
     */
    public ChildPoly(ArrayList<LandPoint> landPoints, int refBorderIndex) {
        this.landPoints = landPoints;
        this.refBorderIndex = refBorderIndex;
    }

    public ArrayList<LandPoint> getLandPoints() {
        return landPoints;
    }

    public void setLandPoints(ArrayList<LandPoint> landPoints) {
        this.landPoints = landPoints;
    }

    public int getRefBorderIndex() {
        return refBorderIndex;
    }

    public void setRefBorderIndex(int refBorderIndex) {
        this.refBorderIndex = refBorderIndex;
    }
}
