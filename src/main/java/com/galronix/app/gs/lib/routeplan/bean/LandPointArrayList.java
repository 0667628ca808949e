/*
 * Holds a start and an end LineSlopePoint as a pair; both begin null and are set only through the
 * setters or directly from within the package.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * <a>Title:映射集合</a>
 */


public class LandPointArrayList {
    LineSlopePoint landPointEnd;
    LineSlopePoint landPointStart;

    public LineSlopePoint getLandPointEnd() {
        return landPointEnd;
    }

    public void setLandPointEnd(LineSlopePoint landPointEnd) {
        this.landPointEnd = landPointEnd;
    }

    public LineSlopePoint getLandPointStart() {
        return landPointStart;
    }

    public void setLandPointStart(LineSlopePoint landPointStart) {
        this.landPointStart = landPointStart;
    }
}
