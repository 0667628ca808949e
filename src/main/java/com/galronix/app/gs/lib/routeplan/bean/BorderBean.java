/*
 * Mutable record of one border edge, made of an int index and its start and end LandPoints; the
 * fields are package-visible alongside the getters and setters.
 */
package com.galronix.app.gs.lib.routeplan.bean;

public class BorderBean {
    int borderIndex;

  LandPoint endPoint;
    LandPoint startPoint;

    /**
     * Takes start before end, the reverse of the field order, so callers must pass them in that
     * sequence.
     */
    public BorderBean(int borderIndex, LandPoint startPoint, LandPoint endPoint) {
        this.borderIndex = borderIndex;
        this.endPoint = endPoint;
        this.startPoint = startPoint;
    }

    public BorderBean() {
    }

    public int getBorderIndex() {
        return borderIndex;
    }

    public void setBorderIndex(int borderIndex) {
        this.borderIndex = borderIndex;
    }

    public LandPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LandPoint endPoint) {
        this.endPoint = endPoint;
    }

    public LandPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LandPoint startPoint) {
        this.startPoint = startPoint;
    }
}
