/*
 * Holds a command code, its modem group id and the response to that command.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class LocalModeCommandResponsePacket : BasePacket() {
    var command: Int = 0
    var modemGroupId: Long = 0
    var commandResp: Int = 0
}
