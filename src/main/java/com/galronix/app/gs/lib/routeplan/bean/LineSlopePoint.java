/*
 * Mutable record of one route point, holding landPoint, two further LandPoints and int tags for
 * side, row, transit, spray status and segment type, all as public fields. Only sideIndex,
 * borderIndex and the three points have getters and setters; the other tags are read and written
 * directly.
 */
package com.galronix.app.gs.lib.routeplan.bean;

public class LineSlopePoint {

    //斜率或者x点
    public LandPoint landPoint1;

    //y点
    public LandPoint landPoint2;

    //平行线与边线的点 Point对象
    public LandPoint landPoint;

    //航线上哪条边上
    public int sideIndex;

    //行号
    public int borderIndex;

    //通航
    public int isTransit;

    //通航前
    public int isBeforeTransit;

    //喷洒状态 0--不打药 1--打药
    public int sprayStatus;

    //航线段类型
    public int segmentType;

    /**
     * The first argument goes to landPoint and the next two to landPoint1 and landPoint2; all int
     * tags start at 0, so sprayStatus defaults to no spraying.
     */
    public LineSlopePoint(LandPoint landPoint, LandPoint landPoint1, LandPoint landPoint2) {
        this.landPoint1 = landPoint1;
        this.landPoint2 = landPoint2;
        this.landPoint = landPoint;
    }


    public LineSlopePoint() {
    }

    public int getSideIndex() {
        return sideIndex;
    }

    public void setSideIndex(int sideIndex) {
        this.sideIndex = sideIndex;
    }

    public int getBorderIndex() {
        return borderIndex;
    }

    public void setBorderIndex(int borderIndex) {
        this.borderIndex = borderIndex;
    }

    public LandPoint getLandPoint1() {
        return landPoint1;
    }

    public void setLandPoint1(LandPoint landPoint1) {
        this.landPoint1 = landPoint1;
    }

    public LandPoint getLandPoint2() {
        return landPoint2;
    }

    public void setLandPoint2(LandPoint landPoint2) {
        this.landPoint2 = landPoint2;
    }

    public LandPoint getLandPoint() {
        return landPoint;
    }

    public void setLandPoint(LandPoint landPoint) {
        this.landPoint = landPoint;
    }


}
