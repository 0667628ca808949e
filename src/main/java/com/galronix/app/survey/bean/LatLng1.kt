package com.galronix.app.survey.bean

/**
 * A hand-drawn path point's position, as the path JSON holds it under "lat" and "lng". Both stay
 * null until set.
 */
class LatLng1 {
    var lat: Double? = null
    var lng: Double? = null
}
