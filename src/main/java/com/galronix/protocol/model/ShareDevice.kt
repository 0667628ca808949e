/*
 * Packet announcing a shared device, tagged READY on construction, whose identity is only its
 * device and user names.
 */
package com.galronix.protocol.model

import com.galronix.protocol.MessageType

/**
 * 分享装置
 * - messageType = MessageType.READY
 * - deviceName = 地面站名称
 * - userName = 用户名称
 */
class ShareDevice : BasePacket() {
    var deviceName: String = ""
    var userName: String = ""
    init {
        messageType = MessageType.READY
    }

    /**
     * Ignores inherited packet state and checks only the two names. hashCode combines the same
     * pair, so equal packets hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ShareDevice) return false
        return this.deviceName == other.deviceName && this.userName == other.userName
    }

    override fun hashCode(): Int {
        return deviceName.hashCode()*31 +userName.hashCode()
    }
}
