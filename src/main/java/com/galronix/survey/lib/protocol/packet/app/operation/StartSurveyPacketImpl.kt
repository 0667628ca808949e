/*
 * Serializes the start-survey body as a two-byte command code plus a one-byte length, either byte
 * order, with nothing after it.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import io.netty.buffer.ByteBuf

class StartSurveyPacketImpl : StartSurveyPacket() {
    init {
        messageType = 201
    }
    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShort().toInt()
        // The length byte is stored as received and not compared with the expected zero.
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShortLE().toInt()
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShort(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
    }

    /**
     * Only the two-byte command code is byte-swapped; a single byte has no order.
     */
    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShortLE(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
    }

    override fun bodyLen(): Int {
        // Two command bytes and one length byte, no payload.
        return 3
    }

}
