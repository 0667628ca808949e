/*
 * Holds the fields of an authentication response; encryptedMsgLen returns the stored size, which
 * implementations use to size the message bytes.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class BTAuthResponsePacket : BasePacket() {
    var authResult = 0
    var encryptedMsgSize = 0
    var encryptedMsg: IntArray = IntArray(0)

    fun encryptedMsgLen(): Int {
        return encryptedMsgSize
    }
}
