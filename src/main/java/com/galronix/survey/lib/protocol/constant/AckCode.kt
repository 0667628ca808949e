/*
 * Error codes carried in AckPacket.errorCode, where 0 means success and 0xFF an invalid request.
 */
package com.galronix.survey.lib.protocol.constant

object AckCode {
    const val SUCCESS =0
    const val REJECT_NEED_AUTHENTICATION =100
    const val REJECT_NOT_ALLOWED=101
    const val REJECT_NOT_SUPPORTED=102
    const val REJECT_INVALID=0xFF
}
