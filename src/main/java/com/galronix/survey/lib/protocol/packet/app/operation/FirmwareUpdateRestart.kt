/*
 * Holds the command code for restarting after a firmware update, with a payload length of zero;
 * WifiConnectPacketImpl-style encoding lives in the Impl subclass.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 * 固件升级完成后重启设备指令包
 *
 * 注意：
 * - 命令码：0x00EF
 */
abstract class FirmwareUpdateRestart :BasePacket() {

    var operationCommand: Int = OperationCommand.FIRMWARE_UPDATE_RESTART
    var commandPayloadLength: Int = 0x00
}
