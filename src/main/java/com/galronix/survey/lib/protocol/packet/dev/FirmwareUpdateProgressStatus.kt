/*
 * Defines the numeric codes for the progress and status fields of a firmware update report. The
 * Progress values, 0x00 to 0x06, fit the one-byte field of FirmwareUpdateProgressPacketImpl, and
 * the Status values fit its two-byte field.
 */
package com.galronix.survey.lib.protocol.packet.dev

object FirmwareUpdateProgressStatus {

    object Progress {
        const val IDLE = 0x00
        const val REQUEST_FIRMWARE_BACKEND = 0x01

        const val DOWNLOAD_FIRMWARE = 0x02
        const val VALIDATE_FIRMWARE = 0x03
        const val PROCESS_FIRMWARE = 0x04
        const val UPDATE_FIRMWARE = 0x05
        const val UPDATE_COMPLETE = 0x06

    }

    /**
     * In decimal, the hundreds digit of each Status code equals the Progress value of the same
     * stage. For example, DOWNLOAD_FIRMWARE is 0x00C8 = 200 with Progress 2, and UPDATE_COMPLETE
     * is 0x0258 = 600 with Progress 6.
     */
    object Status {
        const val IDLE = 0x0000
        const val REQUEST_FIRMWARE_BACKEND = 0x0064

        const val DOWNLOAD_FIRMWARE = 0x00C8
        const val UNABLE_DOWNLOAD = 0x00D2
        const val DOWNLOAD_ABORT = 0x00D3
        const val NETWORK_NOT_STABLE = 0x00D4

        const val FIRMWARE_VALID = 0x012C
        const val FIRMWARE_INVALID = 0x0136
        const val FIRMWARE_VERSION_NOT_MATCH = 0x0137

        const val SYSTEM_READY_FOR_UPDATE = 0x0190
        const val FIRMWARE_UPDATE_ABORT = 0x019B
        const val FAIL_DISTRIBUTING = 0x019A

        const val UPDATE_SPRAY_MODULE = 0x01F5
        const val UPDATE_SBUS_MODULE = 0x01F6
        const val UPDATE_DS_MODULE = 0x01F7
        const val UPDATE_COMM_MODULE = 0x01F8
        const val UPDATE_VISION = 0x01F9
        const val UPDATE_FC = 0x01FA
        const val UPDATE_CC = 0x01FB
        const val UPDATE_SURVEY = 0x01FC
        const val UPDATE_BASE_STATION = 0x01FD

        const val UPDATE_COMPLETE = 0x0258


        /**
         * The error codes 0x0227 to 0x022F (551 to 559) sit 50 above the matching UPDATE_ codes
         * 0x01F5 to 0x01FD (501 to 509), module for module in the same order.
         */
        const val SPRAY_MODULE_UPDATE_ERROR = 0x0227
        const val SBUS_MODULE_UPDATE_ERROR = 0x0228
        const val DS_MODULE_UPDATE_ERROR = 0x0229
        const val COMM_MODULE_UPDATE_ERROR = 0x022A
        const val VISION_MODULE_UPDATE_ERROR = 0x022B
        const val FC_MODULE_UPDATE_ERROR = 0x022C
        const val CC_MODULE_UPDATE_ERROR = 0x022D
        const val SURVEY_UPDATE_ERROR = 0x022E
        const val BASE_STATION_MODULE_UPDATE_ERROR = 0x022F


        const val BACKEND_NOT_RESPONSE = 0x006E
        const val FIRMWARE_NOT_AVAILABLE = 0x006F

    }
}
