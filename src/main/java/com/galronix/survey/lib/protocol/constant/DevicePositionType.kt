/*
 * Kinds of position report: the device's own position, a single survey point, or continuous survey
 * points.
 */
package com.galronix.survey.lib.protocol.constant

object DevicePositionType {
    const val  DEVICE_POSITION=1

    const val INGLE_POINT_SURVEY=2

    const val CONTINUOUS_POINT_SURVEY=3
}
