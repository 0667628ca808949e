/*
 * Names values used in the progress and status fields of the upload progress packet; Progress and
 * Status are separate code spaces that both use 0 for IDLE.
 */
package com.galronix.survey.lib.protocol.packet.dev

object DataUploadProgressStatus {
    object Progress {
        const val IDLE = 0
        const val PREPARING_DATA = 1
        const val DATA_READY = 2
    }

    object Status {
        const val IDLE = 0

        const val DATE_NOT_READY_UPLOAD = 210

        const val DATA_READY_UPLOAD = 200
        const val FAIL_PREPARE = 101
    }
}
