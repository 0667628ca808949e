/*
 * Reads and writes the fault body as a count byte followed by faultCodesLen raw bytes, the same
 * for both byte orders. The byte count comes from messageLength rather than from the count byte,
 * so messageLength must already hold the full length.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DeviceFaultPacketImpl : DeviceFaultPacket() {
    init {
        messageType = 186
    }

    override fun bodyLen(): Int {
        // With messageLength 20, faultCodesLen is 3 and the body is 4 bytes.
        return 1 + faultCodesLen()
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        numerOfFaultCode = byteBuf.readUnsignedByte().toInt()
        // Sized from messageLength, not from numerOfFaultCode.
        faultCodes = IntArray(faultCodesLen())
        for (i in 0 until faultCodesLen()) {
            faultCodes!![i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        numerOfFaultCode = byteBuf.readUnsignedByte().toInt()
        faultCodes = IntArray(faultCodesLen())
        for (i in 0 until faultCodesLen()) {
            faultCodes!![i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(numerOfFaultCode)
        // Needs faultCodes set with at least faultCodesLen entries.
        for (i in 0 until faultCodesLen()) {
            byteBuf.writeByte(faultCodes!![i])
        }
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(numerOfFaultCode)
        for (i in 0 until faultCodesLen()) {
            byteBuf.writeByte(faultCodes!![i])
        }
    }
}
