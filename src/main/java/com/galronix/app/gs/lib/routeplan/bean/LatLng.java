/*
 * Mutable holder with public fields; the constructor takes latitude first, unlike
 * PositionUtil.getDistance.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 经纬度点
 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
