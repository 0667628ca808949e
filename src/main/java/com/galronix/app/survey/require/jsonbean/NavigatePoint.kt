/*
 * Copies a LatLng's latitude and longitude into string fields, keeping its photo path only when
 * non-empty so pics otherwise stays null.
 */
package com.galronix.app.survey.require.jsonbean

import android.text.TextUtils
import com.galronix.app.crm.commlib.bean.LatLng
import java.io.Serializable

/**
 * 设备导航 设备上传基准点
 */
class NavigatePoint(latLng: LatLng) : Serializable {

    var path_lat = ""
    var path_lng = ""
    var pics: String? = null

    init {
        path_lat = latLng.latitude.toString()
        path_lng = latLng.longitude.toString()
        if (!TextUtils.isEmpty(latLng.photoPath)) {
            pics = latLng.photoPath
        }
    }
}
