/*
 * Converts between WGS-84 and GCJ-02 with one shared offset routine, delta, and measures
 * great-circle distance. The forward conversion adds delta at the input point; the reverse has no
 * closed form, so it searches for the WGS-84 point whose forward result matches the input. Points
 * outside a fixed latitude-longitude box pass through unchanged: always in the reverse conversion,
 * only on request in the forward one.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import com.galronix.app.gs.lib.routeplan.bean.Gps;

/**
 * WGS-84 与 GCJ-02 坐标互转（公开的克拉索夫斯基椭球偏移公式），以及两点间的球面距离
 */
public class PositionUtil {
    /**
     * A and EE are used only by delta to turn metre offsets into degrees; EARTH_RADIUS is used
     * only by getDistance.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * WGS-84 转 GCJ-02；outOfChinaCheck 为 true 时中国范围外的点原样返回
     */
    public static Gps gps84_To_Gcj02(double lat, double lon, boolean outOfChinaCheck) {
        // With outOfChinaCheck false, the offset is applied everywhere, even far outside the box.
        if (outOfChinaCheck && outOfChina(lat, lon)) {
            return new Gps(lat, lon);
        }
        double[] d = delta(lat, lon);
        return new Gps(lat + d[0], lon + d[1]);
    }

    /**
     * GCJ-02 转 WGS-84：反复修正，直到正算回到给定的 GCJ-02 点（误差小于 1e-9 度）
     */
    public static Gps gcj_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new Gps(lat, lon);
        }
        // The first guess is the input itself; each pass moves the guess by how far its forward
        // conversion misses the target.
        double wgLat = lat;
        double wgLon = lon;
        // At most 30 passes; if the error never drops below 1e-9 degrees, the last guess is
        // returned with no error signal.
        for (int i = 0; i < 30; i++) {
            double[] d = delta(wgLat, wgLon);
            double dLat = lat - (wgLat + d[0]);
            double dLon = lon - (wgLon + d[1]);
            wgLat += dLat;
            wgLon += dLon;
            // The test comes after the update, so the correction from the final pass is still
            // applied.
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new Gps(wgLat, wgLon);
    }

    /**
     * 两点间距离（米），经度在前
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // Haversine: a and b are the latitude and longitude differences in radians and s the
        // central angle; two points one degree of latitude apart give s of about 0.01745 and about
        // 111,319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    private static boolean outOfChina(double lat, double lon) {
        // Rectangular box test; the comparisons are strict, so a point exactly on an edge counts
        // as inside.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] delta(double lat, double lon) {
        // The offset terms are written in x and y measured from longitude 105 and latitude 35.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The sums above are arc lengths in metres; dividing by the meridian and parallel radii at
        // this latitude and scaling by 180/π turns them into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }
}
