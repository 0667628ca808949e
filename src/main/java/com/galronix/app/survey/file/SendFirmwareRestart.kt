/*
 * Sends the restart command to the pre-restart device still connected; no reply is read here.
 */
package com.galronix.app.survey.file

import com.android.lib.ble.api.Dev
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateRestartImpl

//发送固件重启指令 此为重启之前的设备
suspend fun sendFirmwareRestart(
    device: Dev,
    restartCommand: FirmwareUpdateRestartImpl
) {
    device.sendMessageAsync(restartCommand)
}
