/*
 * Holds a coordinate pair with an optional photo path and key, and renders it as comma-joined text
 * or small JSON objects. Both coordinate getters round to 14 decimal places and return 0.0 when
 * unset, so every output and comparison sees a number, never null. photoPath escapes encoded
 * quotes on assignment. netPhotoPath is set only by the four-argument constructor and read only by
 * toNavigatePointPath.
 */
package com.galronix.app.crm.commlib.bean

import android.text.TextUtils
import com.galronix.app.crm.commlib.utils.UnitUtil
import org.json.JSONException
import org.json.JSONObject

//经纬度对象
class LatLng {
    var latitude: Double? = null
        get() = field?.let { UnitUtil.keepDecimalPlaces(it, 14) } ?: 0.0
        set(value) { field = value }
    // 这里的get方法也被自定义了
    // 于是在return前把 field(幕后属性值) 值进行了保留14位小数处理
    // field这是一个幕后属性
    var longitude: Double? = null
        get() = field?.let { UnitUtil.keepDecimalPlaces(it, 14) } ?: 0.0
    var key: String = ""
    /**
     * Set to true by copy, and nothing in this class sets it back to false.
     */
    var isInData: Boolean = false
    private var netPhotoPath: String? = null
    //自定义getter setter 自定义var
    //幕后属性 field
    var photoPath: String? = null
        get() = field
        set(value) {
            // Null and empty input both become an empty string, so the getter returns null only
            // before any assignment, because the initializer bypasses this setter.
            if (value.isNullOrEmpty()){
                field = ""
            }else{
                // Each %22 becomes a backslash followed by a double quote, so a%22b is stored as
                // a\"b.
                field = value?.replace("%22", "\\\"")
            }
        }

    constructor()

    constructor(latitude: Double?, longitude: Double?) {
        this.latitude = latitude
        this.longitude = longitude
    }

    constructor(latitude: Double?, longitude: Double?, photoPath: String?) {
        this.latitude = latitude
        this.longitude = longitude
        this.photoPath = photoPath
    }

    constructor(latitude: Double?, longitude: Double?, photoPath: String, netPhotoPath: String) {
        this.latitude = latitude
        this.longitude = longitude
        this.photoPath = photoPath
        this.netPhotoPath = netPhotoPath
    }

    fun setLatLng(latitude: Double?, longitude: Double?) {
        this.latitude = latitude
        this.longitude = longitude
    }

    override fun toString(): String {
        var str: String
        // For example, 30.5 and 120.25 with photo p.jpg and an empty key give 30.5,120.25,p.jpg,
        // because the photo and the key are appended only when non-empty.
        str = this.latitude.toString()+","+this.longitude
        if (!this.photoPath.isNullOrEmpty()){
            str = str+","+this.photoPath
        }
        if (this.key.isNotEmpty()){
            str = str +","+ this.key
        }
        return str
    }

    fun toJson() : String{
        var obj = JSONObject()
        try {
            obj.put("latitude",this.latitude)
            obj.put("longitude",this.longitude)
        }catch (e : JSONException){
            e.printStackTrace()
            // A JSONException yields an empty string instead of partial JSON, and the overloads
            // below follow the same rule.
            return ""
        }
        return obj.toString()
    }

    fun toLocalPhotoJson() : String{
        var obj = JSONObject()
        try {
            obj.put("latitude",this.latitude)
            obj.put("longitude",this.longitude)
            obj.put("imageUrl",photoPath)
        }catch (e : JSONException){
            e.printStackTrace()
            return ""
        }
        return obj.toString()
    }

    fun toJson(isPanToCenter: Boolean): String {
        var obj = JSONObject()
        try {
            obj.put("latitude", this.latitude)
            obj.put("longitude", this.longitude)
            obj.put("isPanToCenter", isPanToCenter)
        }catch (e : JSONException){
            e.printStackTrace()
            return ""
        }
        return obj.toString()
    }

    fun toJson(headDirection: Int, isPanToCenter: Boolean): String {
        val obj = JSONObject()
        try {
            obj.put("latitude", this.latitude)
            obj.put("longitude", this.longitude)
            obj.put("isPanToCenter", isPanToCenter)
            obj.put("headDirection", headDirection)
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }

        return obj.toString()
    }

    /**
     * Uses netPhotoPath, not photoPath, so points built without the four-argument constructor
     * produce only latitude,longitude.
     */
    fun toNavigatePointPath(): String {
        val sb = StringBuffer()
        sb.append(latitude)
        sb.append(",")
        sb.append(longitude)
        if (!TextUtils.isEmpty(netPhotoPath)) {
            sb.append(",")
            sb.append(netPhotoPath)
        }
        return sb.toString()
    }

    fun toJson(pointType : String): String {
        var obj = JSONObject()
        try {
            obj.put("latitude",this.latitude)
            obj.put("longitude",this.longitude)
            obj.put("pointType", pointType)
        }catch (e : JSONException){
            e.printStackTrace()
            return ""
        }
        return obj.toString()
    }

    fun copy(latLng: LatLng) {
        // Takes the other point's rounded coordinates and marks this one as in data, leaving
        // photo, key and netPhotoPath unchanged.
        this.setLatLng(latLng.latitude, latLng.longitude)
        this.isInData = true
    }

    fun isEquale(geoPoint: LatLng?): Boolean {
        if (geoPoint == null) {
            return false
        }
        // Compares the string forms of the rounded getters, so an unset coordinate equals an
        // explicit 0.0.
        return latitude.toString().equals(geoPoint.latitude.toString()) && longitude.toString().equals(geoPoint.longitude.toString())
    }


    companion object {
        //标记为电子地图上的点
        val POINT_C = "C"
        //标记为GPS上的点
        val POINT_G = "G"
    }
}
