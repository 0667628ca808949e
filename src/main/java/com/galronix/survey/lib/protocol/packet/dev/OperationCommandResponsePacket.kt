package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 * The device's reply to an operation command: the command it answers and its code from
 * OperationCommandResponse.
 */
abstract class OperationCommandResponsePacket : BasePacket() {
    var command: Int = 0
    var commandResponse: Int = 0
}
