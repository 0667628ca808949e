/*
 * Reads firmware progress packets, updates the upgrade dialog's step text on the main thread, and
 * tells the caller whether to stop waiting.
 */
package com.galronix.app.survey.file

import com.galronix.app.survey.R
import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.packet.dev.FirmwareUpdateProgressPacket
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers

internal fun DeviceUpgradeActivity.isFirmwareUpgradeDone(packet: BasePacket): Boolean {
    if (packet is FirmwareUpdateProgressPacket) {
        Log.e(
            TAG,
            "FirmwareUpdateProgressPacket progress:${packet.progress} status:${packet.status}"
        )

        // For progress 1 to 4 the status must equal progress times 100 to keep going, e.g.
        // progress 3 with status 300 shows the validate step and returns false, while 301 returns
        // true with no dialog update.
        when (packet.progress) {
            0 -> {//ready
                showFirmwareStep(R.string.download_firmware)
            }

            1 -> {//downing
                if (packet.status == 100)
                    showFirmwareStep(R.string.download_firmware)
                else
                    return true
            }

            2 -> {//downing
                if (packet.status == 200)
                    showFirmwareStep(R.string.download_firmware)
                else
                    return true
            }

            3 -> {//packet checksum
                if (packet.status == 300)
                    showFirmwareStep(R.string.validate_firmware)
                else
                    return true
            }

            4 -> {//storage preparation
                if (packet.status == 400)
                    showFirmwareStep(R.string.system_ready_for_upgrade)
                else
                    return true
            }

            5 -> {//install
                // Install is inverted: statuses 551 to 559 end the wait, and any other status
                // shows the install step and keeps waiting.
                if (packet.status !in 551..559)
                    showFirmwareStep(R.string.update_firmware)
                else
                    return true
            }

            6 -> {//done
                showFirmwareStep(R.string.firmware_upgrade_success)
                return true
            }

            else -> {
                return false
            }
        }
    }
    // Branches that only show a step fall through to here, so waiting continues; other packet
    // types also give false.
    return false
}

/*显示升级过程步骤*/
private fun DeviceUpgradeActivity.showFirmwareStep(
    resId: Int,
) {
    // The main thread is recognised by its name; calls from other threads are posted to Android's
    // main thread.
    if (Thread.currentThread().name == "main") {
        FirmwareUpgradeDialogHelper.showLoading(this, resId)
    } else {
        AndroidSchedulers.mainThread().scheduleDirect {
            FirmwareUpgradeDialogHelper.showLoading(this, resId)
        }
    }
}
