/*
 * Turns a firmware-update progress packet into a localized error message, chosen first by stage
 * (progress) and then by status code. Any pair not listed gives null.
 */
package com.galronix.app.survey.file

import android.content.Context

import com.galronix.app.survey.R
import com.galronix.survey.lib.protocol.packet.dev.FirmwareUpdateProgressPacket

/**
 * Status codes are matched only within their own stage, so progress 5 with status 554 gives
 * update_firmware_error_554, while progress 4 with status 554 gives null.
 */
fun FirmwareUpdateProgressPacket.firmwareUpdateProgress(context: Context): String? {
    return when (progress) {
        // Stage 1 recognizes only 110 and 111.
        1 -> {
            when (status) {
                110 -> context.getString(R.string.request_firmware_error_100)
                111 -> context.getString(R.string.request_firmware_error_101)
                else -> null
            }
        }
        // Stage 2 recognizes 210 to 212.
        2 -> {
            when (status) {
                210 -> context.getString(
                    R.string.download_firmware_error_210
                )
                211 -> context.getString(
                    R.string.download_firmware_error_211
                )
                212 -> context.getString(
                    R.string.download_firmware_error_212
                )
                else -> null
            }
        }

        // Branches are matched by value, so stage 4 appearing before stage 3 does not change the
        // result.
        4 -> {
            when (status) {
                410 -> context.getString(
                    R.string.process_firmware_error_410
                )
                411 -> context.getString(
                    R.string.process_firmware_error_411
                )
                else -> null
            }
        }
        // Stage 3 maps 310 and 311 to the firmware_invalid and firmware_not_match strings.
        3 -> {
            when (status) {
                310 -> context.getString(
                    R.string.firmware_invalid
                )
                311 -> context.getString(
                    R.string.firmware_not_match
                )
                else -> null
            }
        }
        // Stage 5 recognizes 551 to 557; the order they are listed in does not matter.
        5 -> {
            when (status) {
                557 -> context.getString(
                    R.string.udpate_firmware_error_557
                )
                554 -> context.getString(
                    R.string.update_firmware_error_554
                )
                551 -> context.getString(
                    R.string.update_firmware_error_551
                )
                552 -> context.getString(
                    R.string.update_firmware_error_552
                )
                553 -> context.getString(
                    R.string.update_firmware_error_553
                )
                555 -> context.getString(
                    R.string.update_firmware_error_555
                )
                556 -> context.getString(
                    R.string.update_firmware_error_556
                )
                else -> null
            }
        }
        else -> null
    }
}
