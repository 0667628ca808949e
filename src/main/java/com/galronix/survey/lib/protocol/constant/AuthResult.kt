/*
 * Authentication result codes: 0 for success, 1 to 4 for specific failures and 0xFF for an invalid
 * command.
 */
package com.galronix.survey.lib.protocol.constant

object AuthResult {
    const val INVALID_COMMAND =0xFF
    const val  SUCCESS=0
    const val INVALID_METHOD=1
    const val INVALID_BUFFER_LENGTH=2
    const val DECRYPTION_FAIL=3
    const val INVALID_INFORMATION=4

}
