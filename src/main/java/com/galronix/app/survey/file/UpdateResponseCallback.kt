package com.galronix.app.survey.file

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 * The response filter of the firmware update command: accepts only the device's answer to that
 * command.
 */
class UpdateResponseCallback : suspend (BasePacket) -> Boolean {

    override suspend fun invoke(packet: BasePacket): Boolean {
        return packet.isUpdateCommandResponse()
    }
}
