/*
 * Encodes and decodes the six-byte type 139 body: a command byte, a four-byte modem group id, then
 * a response byte. Only the byte order of the id depends on endianness.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class LocalModeCommandResponsePacketImpl : LocalModeCommandResponsePacket() {
    init {
        messageType = 139
    }

    override fun bodyLen(): Int {
        return 1 + 4 + 1
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        command = byteBuf.readUnsignedByte().toInt()
        // The id is read as unsigned into a Long field, so it is never negative, and toInt on
        // encoding writes back the same 32 bits.
        modemGroupId = byteBuf.readUnsignedInt()
        commandResp = byteBuf.readUnsignedByte().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        command = byteBuf.readUnsignedByte().toInt()
        modemGroupId = byteBuf.readUnsignedIntLE()
        commandResp = byteBuf.readUnsignedByte().toInt()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(command)
        byteBuf.writeInt(modemGroupId.toInt())
        byteBuf.writeByte(commandResp)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(command)
        byteBuf.writeIntLE(modemGroupId.toInt())
        byteBuf.writeByte(commandResp)
    }

}
