/*
 * Encodes and decodes message type 65: a two-byte length in the chosen byte order followed by that
 * many single data bytes.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class GpsDifferentialPacketImpl : GpsDifferentialPacket() {

    init {
        messageType = 65
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        differentialLength = byteBuf.readUnsignedShort()
        differentialData = IntArray(differentialDataLen())
        // Each byte is read unsigned, so entries lie in 0 to 255.
        for (i in 0 until differentialDataLen()) {
            differentialData[i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        differentialLength = byteBuf.readUnsignedShortLE()
        differentialData = IntArray(differentialDataLen())
        for (i in 0 until differentialDataLen()) {
            differentialData[i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShort(differentialLength)
        // Loops over differentialLength, not the array size, so the array needs at least that many
        // entries or indexing throws.
        for (i in 0 until differentialDataLen()) {
            byteBuf.writeByte(differentialData[i])
        }
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShortLE(differentialLength)
        for (i in 0 until differentialDataLen()) {
            byteBuf.writeByte(differentialData[i])
        }
    }

    /**
     * Two length bytes plus the data, for example 10 data bytes give 12.
     */
    override fun bodyLen(): Int = differentialDataLen() + 2

}
