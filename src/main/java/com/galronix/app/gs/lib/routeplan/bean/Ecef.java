/*
 * Mutable holder; the fields are public and written directly, with no checks.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 地心地固空间直角坐标（米）
 */
public class Ecef {
    public double x;
    public double y;
    public double z;

    public Ecef(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
