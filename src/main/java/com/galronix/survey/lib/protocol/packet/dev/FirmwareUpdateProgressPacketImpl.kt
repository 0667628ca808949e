/*
 * Encodes and decodes the three-byte type 160 body: a one-byte progress followed by a two-byte
 * status whose byte order follows the chosen endianness.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class FirmwareUpdateProgressPacketImpl : FirmwareUpdateProgressPacket() {

    init {
        messageType = 160
    }

    override fun bodyLen(): Int {
        return 1 + 2
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        progress = byteBuf.readUnsignedByte().toInt()
        status = byteBuf.readUnsignedShort()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        progress = byteBuf.readUnsignedByte().toInt()
        status = byteBuf.readUnsignedShortLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(progress)
        // writeShort keeps only the low 16 bits, which is enough for every
        // FirmwareUpdateProgressStatus.Status value; the largest is 0x0258.
        byteBuf.writeShort(status)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(progress)
        byteBuf.writeShortLE(status)
    }

}
