/*
 * Encodes and decodes message type 193 as one four-byte device type ID in the chosen order, read
 * unsigned into a Long.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class ProgramDevicePacketImpl : ProgramDevicePacket() {

    init {
        messageType = 193
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        deviceTypeId = byteBuf.readUnsignedInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        deviceTypeId = byteBuf.readUnsignedIntLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        // toInt keeps the low 32 bits, which are the same bytes read in.
        byteBuf.writeInt(deviceTypeId.toInt())
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeIntLE(deviceTypeId.toInt())
    }

    override fun bodyLen(): Int = 4

}
