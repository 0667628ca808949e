/*
 * Holds decoded device position fields, with latitude and longitude as doubles and altitude, both
 * deviations and GPS differential age as floats.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class DevicePositionNoAckPacket : BasePacket() {
    var devPositionType = 0
    var devState = 0
    var positionAccuracyLevel = 0
    var latitude = 0.0
    var longitude = 0.0
    var altitude = 0f
    var horizontalStd = 0f
    var verticalStd = 0f
    var gpsPosType = 0
    var gpsNumSat = 0
    var gpsDiffAge = 0f
}
