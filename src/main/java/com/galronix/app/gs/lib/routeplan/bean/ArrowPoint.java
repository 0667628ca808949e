/*
 * Mutable holder of the three LandPoints that make an arrow (start, middle and tip); the full
 * constructor sets all three in one call, while the empty one leaves them for the setters to fill.
 */
package com.galronix.app.gs.lib.routeplan.bean;

public class ArrowPoint {

    //箭头的起点
    private LandPoint startPoint;

    //箭头的中点
    private LandPoint centerPoint;

    //箭头的尖点
    private LandPoint endPoint;


    public ArrowPoint(LandPoint startPoint, LandPoint centerPoint, LandPoint endPoint) {
        this.startPoint = startPoint;
        this.centerPoint = centerPoint;
        this.endPoint = endPoint;
    }

    /**
     * All three points stay null until they are set.
     */
    public ArrowPoint() {
    }


    public LandPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LandPoint startPoint) {
        this.startPoint = startPoint;
    }

    public LandPoint getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(LandPoint centerPoint) {
        this.centerPoint = centerPoint;
    }

    public LandPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LandPoint endPoint) {
        this.endPoint = endPoint;
    }


}
