/*
 * Serializable record of one base station as returned by registerNC.
 */
package com.galronix.app.dgps.remote.service.bean

import java.io.Serializable

class BaseStation : Serializable {

    var baseid: Int = 0
    var basename: String? = null
    var base_lat: Double = 0.toDouble()
    var base_lng: Double = 0.toDouble()
    var basemac: String? = null
    var dsip: String? = null
    var distance: Double = 0.toDouble()
    var conn: Int = 0
    var checked: Boolean = false

    /**
     * Joins every field as name=value pairs separated by " &", for logging.
     */
    override fun toString(): String {
        return "baseid=$baseid &basename=$basename &distance=$distance &base_lat=$base_lat &base_lng=$base_lng &basemac=$basemac &dsip=$dsip &conn=$conn &checked=$checked"
    }
}
