/*
 * Stores the firmware version from a settings packet and formats it as dotted text.
 */
package com.android.lib.ble.api

import com.galronix.survey.lib.protocol.packet.dev.DeviceSettingPacket

class DevSetting(dev: Dev) {

    var firmwareVersion: Int = 0

    fun acceptPacket(packet: DeviceSettingPacket) {
        this.firmwareVersion = packet.firmwareVersion
    }

    /**
     * Zero gives "--"; otherwise the low byte comes first, so 0x030201 yields "1.2.3".
     */
    fun getFirmwareVersionStr(): String {
        var retVal = "--"
        if (firmwareVersion != 0) {
            val v1 = firmwareVersion and 0xff
            val v2 = firmwareVersion shr 8 and 0xff
            val v3 = firmwareVersion shr 16 and 0xff
            retVal = "$v1.$v2.$v3"
        }
        return retVal
    }
}
