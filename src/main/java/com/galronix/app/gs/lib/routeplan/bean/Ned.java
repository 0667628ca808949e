/*
 * Mutable holder with public fields; d points down, so a point above the origin has negative d.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 北东地坐标（米）
 */
public class Ned {
    public double n;
    public double e;
    public double d;

    public Ned(double n, double e, double d) {
        this.n = n;
        this.e = e;
        this.d = d;
    }
}
