/*
 * Read-only pair: only getters follow the constructor. PositionUtil returns GCJ-02 results in it
 * too, in the same wgLat and wgLon fields.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 经纬度坐标（WGS-84 或 GCJ-02，取决于来源）
 */
public class Gps {
    private double wgLat;
    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
