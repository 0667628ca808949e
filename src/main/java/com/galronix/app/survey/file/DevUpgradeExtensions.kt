package com.galronix.app.survey.file

import com.android.lib.ble.api.Dev
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateRestartImpl
import com.galronix.survey.lib.protocol.packet.app.operation.OperationCommand
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacket

/**
 * Whether the device's BLE link is up.
 */
val Dev.isConnected: Boolean
    get() = devClint.bleDevice.isConnected()

/**
 * Sends the restart command and suspends until the device answers that command; the caller bounds
 * the wait.
 */
suspend fun Dev.restartResponse(restartCommand: FirmwareUpdateRestartImpl): OperationCommandResponsePacket {
    return sendMessageAwaitResponseAsync(restartCommand) {
        it is OperationCommandResponsePacket && it.command == OperationCommand.FIRMWARE_UPDATE_RESTART
    } as OperationCommandResponsePacket
}
