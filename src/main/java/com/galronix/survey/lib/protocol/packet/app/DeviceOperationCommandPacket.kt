/*
 * Holds the fields of an operation command: a numeric command, a declared payload length and the
 * payload bytes, which starts empty.
 */
package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>设备操作命令(app发送)</h1>
 *
 * */
abstract class DeviceOperationCommandPacket : BasePacket() {

    /**
     * 操作命令
     */
    var operationCommand = 0

    /**
     * 数据长度
     */
    var commandPayloadLength = 0

    fun commandPayloadLen(): Int {
        return commandPayloadLength
    }

    /**
     * 命令数据
     */
    var commandPayload: ByteArray? = ByteArray(0)
}
