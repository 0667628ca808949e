/*
 * Describes a base station with nullable position, distance and connection fields.
 */
package com.galronix.app.survey.bean

import com.galronix.app.crm.commlib.bean.LatLng

class BaseStation {
    var baseid: Int = 0

    var base_lng: Double? = null
    var base_lat: Double? = null
    var distance: Double? = null
    var basemac: String? = null
    var basename: String? = null
    var dsip: String? = null
    var isLoadOnMap = false

    /**
     * Sets isLoadOnMap before the !! checks run, and those checks throw NullPointerException if
     * either coordinate is null.
     */
    fun getLatLng(): LatLng {
        isLoadOnMap = true
        return LatLng(base_lat!!, base_lng!!)
    }
}
