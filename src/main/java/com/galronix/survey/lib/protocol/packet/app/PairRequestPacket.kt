/*
 * Holds a pairing request: an encryption method, a declared encrypted message size and the
 * message, one byte value per Int.
 */
package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>匹配请求(App发送)</h1>
 *
 */
abstract class PairRequestPacket : BasePacket() {

    /**
     * 加密方法
     */
    var encryptionMethod = 0

    /**
     * 加密消息长度
     */
    var encryptedMsgSize = 0

    /**
     * 加密消息
     */
    var encryptedMsg = IntArray(0)

    fun encryptedMsgLen(): Int {
        return encryptedMsgSize
    }

}
