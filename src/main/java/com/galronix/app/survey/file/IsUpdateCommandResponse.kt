/*
 * True only for an OperationCommandResponsePacket whose command code is 224; any other packet
 * gives false.
 */
package com.galronix.app.survey.file

import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacket

fun BasePacket.isUpdateCommandResponse(): Boolean {
    return this is OperationCommandResponsePacket && command == 224
}
