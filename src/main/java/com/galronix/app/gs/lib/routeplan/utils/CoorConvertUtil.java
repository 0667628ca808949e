/*
 * Converts geographic coordinates to offsets and distances. Two methods turn a latitude or
 * longitude into a short offset from a fixed reference point. getDistance gives the great-circle
 * distance on a sphere of radius EARTH_RADIUS, and getCenterOfGravityPoint computes a polygon's
 * area centroid directly in degree units.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import android.content.Context;

import com.galronix.app.gs.lib.routeplan.bean.LatLng;

import java.util.List;

public class CoorConvertUtil {
    /**
     * 地球半径系数
     */
    public static double earth_r = 63710040.0;
    /**
     * earth_r and pi are public and not final, so a change by any caller alters every later offset
     * result.
     */
    public static double pi = 3.141592653589793;

    /**
     * 算出距离基站的纬度相对距离
     */
    public static short getRelativeLatitude(Context context, double lat) {

        // Arc length from the fixed reference latitude. The short cast truncates toward zero and
        // keeps only the low 16 bits, so results beyond ±32767 wrap round.
        double LatitudeRelative = (earth_r * ((lat - 30.561234) / 180 * pi));

        return (short) LatitudeRelative;
    }

    /**
     * 算出距离基站的经度相对距离
     */
    public static short getRelativeLongitude(Context context, double lon) {
        // The offset is scaled by the cosine of the fixed reference latitude, not the point's own
        // latitude.
        double LongitudeRelative = (earth_r * Math.cos(30.561234 / 180 * pi) * ((lon - 114.301234) / 180 * pi));
        return (short) LongitudeRelative;
    }


    private static double EARTH_RADIUS = 6378137;//赤道半径(单位m)

    /**
     * 转化为弧度(rad)
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * 计算两经纬度之间的距离
     *
     * @param lat1 第一点的纬度
     * @param lng1 第一点的经度
     * @param lat2 第二点的纬度
     * @param lng2 第二点的经度
     * @return 返回的距离，单位m
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Rounds metres to 4 decimals: 12.345678 m becomes 12.3457.
        s = Math.round(s * EARTH_RADIUS * 10000) / 10000.0;
        return s;
    }


    /**
     * 取坐标多边形重心
     */
    public static LatLng getCenterOfGravityPoint(List<LatLng> mPoints) {
        if (mPoints == null) {
            return null;
        }

        double area = 0.0;//多边形面积
        double Gx = 0.0, Gy = 0.0; // 重心的x、y
        for (int i = 1; i <= mPoints.size(); i++) {
            double iLat = mPoints.get(i % mPoints.size()).latitude;
            double iLng = mPoints.get(i % mPoints.size()).longitude;
            double nextLat = mPoints.get(i - 1).latitude;
            double nextLng = mPoints.get(i - 1).longitude;
            // Signed shoelace term for consecutive vertices. Dividing the weighted sums by the
            // same signed area makes the result independent of winding direction. An empty list
            // leaves area 0 and yields NaN coordinates.
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0;
            Gy += temp * (iLng + nextLng) / 3.0;
        }
        Gx = Gx / area;
        Gy = Gy / area;

        return new LatLng(Gx, Gy);

    }
}
