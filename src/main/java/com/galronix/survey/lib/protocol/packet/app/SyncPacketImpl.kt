/*
 * Encodes and decodes message type 197 with an empty body: nothing is read or written and bodyLen
 * is zero.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class SyncPacketImpl : SyncPacket() {

    init {
        messageType = 197
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // 不解码
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        // 不解码
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        // 无负载
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        // 无负载
    }

    override fun bodyLen(): Int = 0
}
