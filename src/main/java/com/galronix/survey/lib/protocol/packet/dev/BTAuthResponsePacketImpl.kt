/*
 * Decodes and encodes the authentication response body as one result byte, one size byte and then
 * that many message bytes, each kept as an unsigned int. Both byte orders use the same single-byte
 * reads and writes, so the chosen endianness never changes the bytes on the wire.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class BTAuthResponsePacketImpl : BTAuthResponsePacket() {
    init {
        messageType = 137
    }

    override fun bodyLen(): Int {
        // Two header bytes plus the message, so a size of 5 gives a body of 7 bytes.
        return 2 + encryptedMsgLen()
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        authResult = byteBuf.readUnsignedByte().toInt()
        encryptedMsgSize = byteBuf.readUnsignedByte().toInt()
        // The array is rebuilt from the size byte just read, so the size must be decoded before
        // the message bytes.
        encryptedMsg = IntArray(encryptedMsgLen())
        for (i in 0 until encryptedMsgLen()) {
            encryptedMsg[i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        authResult = byteBuf.readUnsignedByte().toInt()
        encryptedMsgSize = byteBuf.readUnsignedByte().toInt()
        encryptedMsg = IntArray(encryptedMsgLen())
        for (i in 0 until encryptedMsgLen()) {
            encryptedMsg[i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        // Encoding writes encryptedMsgSize entries from encryptedMsg, so the array must hold at
        // least that many.
        byteBuf.writeByte(authResult)
        byteBuf.writeByte(encryptedMsgSize)
        for (i in 0 until encryptedMsgLen()) {
            byteBuf.writeByte(encryptedMsg[i])
        }
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(authResult)
        byteBuf.writeByte(encryptedMsgSize)
        for (i in 0 until encryptedMsgLen()) {
            byteBuf.writeByte(encryptedMsg[i])
        }
    }
}
