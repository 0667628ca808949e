/*
 * Adds no payload fields; construction only tags messageType as REQUIREMENT_ACK.
 */
package com.galronix.protocol.model

import com.galronix.protocol.MessageType

class RequirementAck : BasePacket() {
    init {
        messageType = MessageType.REQUIREMENT_ACK
    }
}
