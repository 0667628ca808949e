package com.android.lib.ble.bean

import org.json.JSONException
import org.json.JSONObject

/**
 * A point from the survey device or the aircraft, as the map page takes it. baseInfo is the
 * survey's base information (a JSON array) or "" when there is none; key is the caller's mark for
 * the point, null when unset.
 */
class GeoPoint {
    var key: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var baseInfo: String? = null

    constructor()

    constructor(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }

    constructor(key: String?, latitude: Double, longitude: Double, baseInfo: String?) {
        this.key = key
        this.latitude = latitude
        this.longitude = longitude
        this.baseInfo = baseInfo
    }

    fun toJson(): String = json { }

    fun toJson(pointType: String): String = json { it.put("pointType", pointType) }

    fun toJson(headDirection: Int, isPanToCenter: Boolean): String = json {
        it.put("isPanToCenter", isPanToCenter)
        it.put("headDirection", headDirection)
    }

    /** The aircraft's position carries no survey information. */
    fun toJsonUav(): String {
        val obj = JSONObject()
        try {
            obj.put("latitude", latitude)
            obj.put("longitude", longitude)
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
        return obj.toString()
    }

    private fun json(extra: (JSONObject) -> Unit): String {
        val obj = JSONObject()
        try {
            obj.put("latitude", latitude)
            obj.put("longitude", longitude)
            obj.put("baseInfo", baseInfo ?: "")
            extra(obj)
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
        return obj.toString()
    }

    companion object {
        //标记为GPS上的点
        val POINT_G = "G"
    }
}
