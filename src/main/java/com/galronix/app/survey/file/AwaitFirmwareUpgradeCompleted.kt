/*
 * Suspends on the device's message flow until isFirmwareUpgradeDone accepts a packet; that check
 * passes only FirmwareUpdateProgressPacket, so the cast holds.
 */
package com.galronix.app.survey.file

import com.android.lib.ble.api.Dev
import com.galronix.survey.lib.protocol.packet.dev.FirmwareUpdateProgressPacket
import kotlinx.coroutines.flow.first

//挂起等待 更新完成
suspend fun DeviceUpgradeActivity.awaitFirmwareUpgradeCompleted(device: Dev): FirmwareUpdateProgressPacket? {
    return device.receiveMessageAsFlow().first {
        isFirmwareUpgradeDone(it)
    } as FirmwareUpdateProgressPacket
}
