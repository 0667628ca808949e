/*
 * Holds a calibration and reference point; each offset read computes reference minus calibration
 * and needs all four coordinates set.
 */
package com.galronix.app.survey.main.bean

class CalibrationPair {
    var cal: CalLatLng? = null
    var ref: CalLatLng? = null
    var idx = -1
    var latOffset:Double?=0.0
        get() = ref!!.lat!! - cal!!.lat!!
    var lngOffset:Double?=0.0
        get() = ref!!.lng!! - cal!!.lng!!
}
