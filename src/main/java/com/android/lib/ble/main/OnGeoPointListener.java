package com.android.lib.ble.main;

import com.android.lib.ble.bean.GeoPoint;

/**
 * Single-method callback that receives an int code together with a GeoPoint.
 */
public interface OnGeoPointListener {

    /**
     * 得到
     * @param code
     * @param geoPoint
     */
    void onGetGeoPoint(int code,GeoPoint geoPoint);
}
