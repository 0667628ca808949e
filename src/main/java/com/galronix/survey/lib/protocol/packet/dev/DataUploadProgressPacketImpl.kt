/*
 * Maps the 3-byte upload progress body: one progress byte, then a 16-bit status whose byte order
 * follows the chosen endianness.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DataUploadProgressPacketImpl : DataUploadProgressPacket() {
    init {
        messageType = 162
    }

    override fun bodyLen(): Int {
        // 1 progress byte + 2 status bytes; a status of 200 goes out as 0x00 0xC8 big-endian or
        // 0xC8 0x00 little-endian.
        return 3
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        progress = byteBuf.readUnsignedByte().toInt()
        status = byteBuf.readUnsignedShort().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        progress = byteBuf.readUnsignedByte().toInt()
        status = byteBuf.readUnsignedShortLE().toInt()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(progress)
        byteBuf.writeShort(status)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(progress)
        byteBuf.writeShortLE(status)
    }
}
