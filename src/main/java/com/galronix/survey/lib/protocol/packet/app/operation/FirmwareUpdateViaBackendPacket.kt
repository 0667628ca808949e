/*
 * Holds the backend firmware update command code, a payload length of 4 and the firmware ID.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 * 通过后台升级固件指令包
 *
 * 功能：通知设备升级固件，载荷为 4 字节固件 ID
 */
abstract class FirmwareUpdateViaBackendPacket : BasePacket() {

    var operationCommand: Int = OperationCommand.FIRMWARE_UPDATE_VIA_BACKEND
    var commandPayloadLength: Int = 0x04
    /**
     * A Long, so unsigned 32-bit IDs fit without turning negative.
     */
    var firmwareId: Long = 0
}
