/*
 * Holds the decoded fields of a device position body as mutable properties that subclasses read
 * into and write out, all starting at zero.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

// 0x85 = 1000 0101
abstract class DevicePositionPacket : BasePacket() {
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
