/*
 * Encodes and decodes message type 203 as a fixed six-byte body: command byte, mode byte, then a
 * four-byte group ID whose byte order alone depends on the chosen method.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class LocalModeCommandPacketImpl : LocalModeCommandPacket() {
    init {
        messageType = 203
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        command = byteBuf.readUnsignedByte().toInt()
        modelMode = byteBuf.readUnsignedByte().toInt()
        modelGroupId = byteBuf.readUnsignedInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        command = byteBuf.readUnsignedByte().toInt()
        modelMode = byteBuf.readUnsignedByte().toInt()
        modelGroupId = byteBuf.readUnsignedIntLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(command)
        byteBuf.writeByte(modelMode)
        // toInt keeps the low 32 bits, so an ID read as 4294967295 becomes -1 but writes the same
        // four bytes.
        byteBuf.writeInt(modelGroupId.toInt())
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(command)
        byteBuf.writeByte(modelMode)
        byteBuf.writeIntLE(modelGroupId.toInt())
    }

    override fun bodyLen(): Int = 6
}
