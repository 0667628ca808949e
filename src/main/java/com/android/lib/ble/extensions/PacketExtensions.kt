/*
 * Classify non-ack packets by messageType: types 193 to 238 need a device ack and 129 to 191 an
 * app ack, while AckPackets need neither.
 */
package com.android.lib.ble.extensions

import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.packet.AckPacket

fun BasePacket.needDeviceAck() = if (this is AckPacket) {
    false
} else {
    this.messageType > 192 && this.messageType < 239
}

fun BasePacket.needAppAck() = if (this is AckPacket) {
    false
} else {
    this.messageType > 128 && this.messageType < 192
}
