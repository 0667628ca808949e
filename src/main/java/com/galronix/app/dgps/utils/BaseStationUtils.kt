/*
 * Decides whether a base station is near enough to a position to be used, comparing
 * CoorConvertUtil.getDistance against a fixed threshold; the raw-coordinate overload also treats
 * any zero coordinate as usable.
 */
package com.galronix.app.dgps.utils

import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.gs.lib.routeplan.utils.CoorConvertUtil
import com.galronix.app.dgps.remote.service.bean.BaseStation

object BaseStationUtils {

    /**
     * The bound is strict, so a distance of exactly 10000 counts as unavailable.
     */
    val MAX_DISTANCE = 10 * 1000.0

    /**
     * Unlike the overload below, zero coordinates are not special-cased here.
     */
    fun checkBaseUseAvail(baseStation: BaseStation, position: LatLng): Boolean {
        return baseStation.run {
            CoorConvertUtil.getDistance(
                position.latitude,
                position.longitude,
                base_lat,
                base_lng
            ) < MAX_DISTANCE
        }
    }

    fun checkBaseUseAvail(baseStation: BaseStation, latitude: Double, longitude: Double): Boolean {
        return baseStation.run {
            if (base_lat == 0.0 || base_lng == 0.0 || latitude == 0.0 || longitude == 0.0) {//基站坐标和当前坐标有一个为0度时无法判断距离，视为可用
                true
            } else {
                CoorConvertUtil.getDistance(
                    latitude,
                    longitude,
                    base_lat,
                    base_lng
                ) < MAX_DISTANCE
            }
        }
    }
}
