/*
 * Read-only record of a line's coefficients and the two points they came from. Nothing here checks
 * that the points satisfy ax+by+c=0, so whoever builds it must keep them consistent.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 直线方程 ax+by+c=0，point1、point2 为求方程所用的两个点
 */
public class LineSlope {
    private double a;
    private double b;
    private double c;
    /**
     * Kept as passed in, so getPoint1 and getPoint2 return the same LandPoint objects the
     * constructor got.
     */
    private LandPoint point1;
    private LandPoint point2;

    public LineSlope(double a, double b, double c, LandPoint point1, LandPoint point2) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.point1 = point1;
        this.point2 = point2;
    }

    public double getA() {
        return a;
    }

    public double getB() {
        return b;
    }

    public double getC() {
        return c;
    }

    public LandPoint getPoint1() {
        return point1;
    }

    public LandPoint getPoint2() {
        return point2;
    }
}
