/*
 * The constructor order is latitude, longitude, altitude; the public fields are changed in place.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * WGS-84 纬度、经度（度）与高程（米）
 */
public class Wgs84 {
    public double lat;
    public double lon;
    public double alt;

    public Wgs84(double lat, double lon, double alt) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
    }
}
