/*
 * Encodes and decodes message type 199 with an empty body: the decoders read nothing and the
 * encoders write nothing.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class DeviceStatusRequestPacketImpl : DeviceStatusRequestPacket() {

    init {
        messageType = 199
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

    /**
     * Zero, matching the encoders writing no bytes.
     */
    override fun bodyLen(): Int = 0
}
