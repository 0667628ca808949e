/*
 * Sends a firmware update packet to the device and suspends until the reply arrives. A reply of
 * another type throws ClassCastException.
 */
package com.galronix.app.survey.file

import com.android.lib.ble.api.Dev
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateViaBackendPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacket

suspend fun Dev.sendFirmwareUpdate(firmwareUpdatePackage: FirmwareUpdateViaBackendPacketImpl): OperationCommandResponsePacket {
        return sendMessageAwaitResponseAsync(firmwareUpdatePackage, UpdateResponseCallback()) as OperationCommandResponsePacket
    }
