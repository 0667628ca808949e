/*
 * Reads and writes the two-byte body of message type 0x87: the command byte, then its response
 * code, with the codes listed in OperationCommandResponse. Both fields are single bytes, so byte
 * order does not change either path.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class OperationCommandResponsePacketImpl: OperationCommandResponsePacket() {
    init {
        messageType = 0x87
    }
    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        command = byteBuf.readUnsignedByte().toInt()
        commandResponse = byteBuf.readUnsignedByte().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        command = byteBuf.readUnsignedByte().toInt()
        commandResponse = byteBuf.readUnsignedByte().toInt()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(command!!)
        byteBuf.writeByte(commandResponse!!)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(command!!)
        byteBuf.writeByte(commandResponse!!)
    }

    /**
     * Must equal the two bytes the encoder writes.
     */
    override fun bodyLen(): Int {
        return 2
    }
}
