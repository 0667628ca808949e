/*
 * Mutable base station id and timestamp that writePacket copies into packets.
 */
package com.galronix.app.dgps.ble

class BaseStationDevice(
        var baseStationId: Long,
        var timestamp: Long
)
