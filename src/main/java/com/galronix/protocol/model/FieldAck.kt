/*
 * Acknowledgement packet whose constructor tags itself with the FIELD_ACK type.
 */
package com.galronix.protocol.model

import com.galronix.protocol.MessageType

class FieldAck : BasePacket() {
    init {
        super.messageType = MessageType.FIELD_ACK
    }
}
