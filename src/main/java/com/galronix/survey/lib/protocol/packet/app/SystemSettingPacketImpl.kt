/*
 * Encodes and decodes message type 195 as a fixed nine-byte body: a mode byte, then the setting
 * and group ID as four bytes each in the chosen byte order.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class SystemSettingPacketImpl : SystemSettingPacket() {

    init {
        messageType = 195
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        operationMode = byteBuf.readUnsignedByte().toInt()
        setting = byteBuf.readUnsignedInt()
        groupId840 = byteBuf.readUnsignedInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        operationMode = byteBuf.readUnsignedByte().toInt()
        setting = byteBuf.readUnsignedIntLE()
        groupId840 = byteBuf.readUnsignedIntLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(operationMode)
        // toInt keeps the low 32 bits, so values read unsigned into a Long write back as the same
        // four bytes.
        byteBuf.writeInt(setting.toInt())
        byteBuf.writeInt(groupId840.toInt())
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(operationMode)
        byteBuf.writeIntLE(setting.toInt())
        byteBuf.writeIntLE(groupId840.toInt())
    }

    override fun bodyLen(): Int = 9
}
