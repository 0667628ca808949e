/*
 * Encodes and decodes message type 201: a two-byte command in the chosen byte order, a one-byte
 * payload length, then the payload.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class DeviceOperationCommandPacketImpl : DeviceOperationCommandPacket() {
    init {
        messageType = 201
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShort()
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
        // Sized from the length byte just read, so 0 to 255 bytes, which readBytes then fills.
        commandPayload = ByteArray(commandPayloadLen())
        byteBuf.readBytes(commandPayload!!)
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShortLE()
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
        commandPayload = ByteArray(commandPayloadLen())
        byteBuf.readBytes(commandPayload!!)
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShort(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
        byteBuf.writeBytes(commandPayload!!)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShortLE(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
        byteBuf.writeBytes(commandPayload!!)
    }

    /**
     * Three header bytes plus the declared length, for example 3 + 5 = 8; commandPayloadLength
     * must match the size of the array written.
     */
    override fun bodyLen(): Int = commandPayloadLen() + 3
}
