/*
 * Field packet carrying untyped requirement and field lists plus a user id, tagged FIELD.
 */
package com.galronix.protocol.model

import com.galronix.protocol.MessageType

class Fields(
        var requires: List<Any> = mutableListOf(),
        var fields: List<Any> = mutableListOf(),
        var userId: String?) : BasePacket() {

    init {
        super.messageType = MessageType.FIELD
    }
}
