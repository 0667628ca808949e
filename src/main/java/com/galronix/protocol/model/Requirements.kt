/*
 * Packet carrying a mutable list of Requirement entries that starts empty; construction tags it
 * REQUIREMENT.
 */
package com.galronix.protocol.model

import com.galronix.protocol.MessageType

class Requirements : BasePacket() {
    var requirements: ArrayList<Requirement> = ArrayList()

    init {
        messageType = MessageType.REQUIREMENT
    }
}
