// Stand-in for the AMap location SDK (not served by any registry): only the members this app calls.
package com.amap.api.location;

import android.content.Context;

import com.galronix.app.gs.lib.routeplan.bean.Gps;
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil;

/**
 * The China check, and the WGS-84 to GCJ-02 shift, which hands on to the route planner's
 * PositionUtil.
 */
public class CoordinateConverter {

    public CoordinateConverter(Context context) {
    }

    /** Whether the point lies in the box the offset applies to (mainland China and around it). */
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }

    /** {latitude, longitude} in GCJ-02; points outside China come back unchanged. */
    static double[] wgsToGcj(double lat, double lng) {
        if (!isAMapDataAvailable(lat, lng)) return new double[]{lat, lng};
        Gps gcj = PositionUtil.gps84_To_Gcj02(lat, lng, false);
        return new double[]{gcj.getWgLat(), gcj.getWgLon()};
    }
}
