/*
 * Holds a network status code, an SSID whose setter keeps ssidLength at its byte length, and a
 * four-byte IP address.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.app.dgps.protocol.util.ByteBufConverter

abstract class NetworkStatusPacket : BasePacket() {

    var networkStatus: Int = 0
    var ssidLength: Int = 0
    var ssid: String? = null
        set(value) {
            field = value
            if (value != null) {
                ssidLength = ByteBufConverter.byteLength(value)
            } else {
                ssidLength = 0
            }

        }

    var ipAddress = ByteArray(4)
    fun ssidLen(): Int {
        return this.ssidLength
    }

    fun ipAddressLen(): Int {
        // Fixed at four bytes, the size of ipAddress as first allocated.
        return 4
    }

}
