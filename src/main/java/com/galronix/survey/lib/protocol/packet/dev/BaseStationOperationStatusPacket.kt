package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class BaseStationOperationStatusPacket : BasePacket() {
    /**
     * Long holds the unsigned 32-bit value read from the wire.
     */
    var bsID: Long = 0
    var version = 0
    var latitude = 0.0
    var longitude = 0.0
    var altitude = 0.0
    var operationStatus: Long = 0
    var timeToShutdown = 0
    var timeToLowPower = 0
    var mainBatteryVolt = 0f
    var temperature = 0
}
