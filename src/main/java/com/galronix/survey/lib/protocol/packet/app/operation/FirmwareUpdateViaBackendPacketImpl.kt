/*
 * Reads and writes the backend firmware update body: a two-byte command code, a one-byte length,
 * then a four-byte firmware ID, in big- or little-endian order as the caller picks.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import io.netty.buffer.ByteBuf

class FirmwareUpdateViaBackendPacketImpl : FirmwareUpdateViaBackendPacket() {
    init {
        messageType = 201
    }
    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShort().toInt()
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
        // readUnsignedInt returns a Long, so 0xFFFFFFFF reads as 4294967295, not -1.
        firmwareId = byteBuf.readUnsignedInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShortLE().toInt()
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
        firmwareId = byteBuf.readUnsignedIntLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShort(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
        // toInt keeps the low 32 bits, so 4294967295 becomes -1 yet writes the same four bytes.
        byteBuf.writeInt(firmwareId.toInt())
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShortLE(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
        byteBuf.writeIntLE(firmwareId.toInt())
    }

    override fun bodyLen(): Int {
        // 2 command bytes + 1 length byte + 4 ID bytes = 7.
        return 7
    }

}
