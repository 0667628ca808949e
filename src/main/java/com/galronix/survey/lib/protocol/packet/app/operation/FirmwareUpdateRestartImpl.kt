/*
 * Reads and writes the restart command body as a two-byte command code followed by a one-byte
 * payload length, in either byte order, with no payload bytes after it.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import io.netty.buffer.ByteBuf

class FirmwareUpdateRestartImpl : FirmwareUpdateRestart() {
    init {
        // All operation packets shown here share message type 201 and differ only in the command
        // code in their bodies.
        messageType = 201
    }
    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShort().toInt()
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
     * Only the command code changes byte order; the single length byte is identical either way.
     */
    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShortLE(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
    }

    override fun bodyLen(): Int {
        // Two bytes for the command plus one for the length gives 3, matching what both encoders
        // write.
        return 3
    }

}
