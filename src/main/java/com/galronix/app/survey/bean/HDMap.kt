package com.galronix.app.survey.bean

/**
 * The layer the map page switches to (changeMapLayer), sent as JSON. type 0 is the plain map and
 * needs nothing else; type 1 is an HD map, served from url with the given layers and centred on
 * centerLat, centerLng.
 */
class HDMap {
    var type: Int = 0
    var centerLat: String? = null
    var centerLng: String? = null
    var url: String? = null
    var layers: String? = null
}
