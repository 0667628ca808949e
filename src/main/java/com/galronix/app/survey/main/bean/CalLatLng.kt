package com.galronix.app.survey.main.bean

/**
 * One point of a calibration pair, as the calibration page sends it under "lat" and "lng". Both
 * stay null until set.
 */
class CalLatLng {
    var lat: Double? = null
    var lng: Double? = null
}
