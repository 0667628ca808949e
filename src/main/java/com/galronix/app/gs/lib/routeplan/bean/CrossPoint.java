/*
 * Pairs one LandPoint with the int index of the border it belongs to; both are given at
 * construction and can be replaced through the setters.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 保存线和边线的交点
 */

public class CrossPoint {
    private LandPoint landPoint;
    private int borderIndex;

    public CrossPoint(LandPoint landPoint, int borderIndex) {
        this.landPoint = landPoint;
        this.borderIndex = borderIndex;
    }

    public LandPoint getLandPoint() {
        return landPoint;
    }

    public void setLandPoint(LandPoint landPoint) {
        this.landPoint = landPoint;
    }

    public int getBorderIndex() {
        return borderIndex;
    }

    public void setBorderIndex(int borderIndex) {
        this.borderIndex = borderIndex;
    }
}
