/*
 * Holds a circular zone's centre as a nullable DoubleArray and a radius defaulting to zero.
 */
package com.galronix.app.survey.bean

class NoFlyZoneCircle {
    var centerPint: DoubleArray? = null
    var radius = 0.0
}
