/*
 * Encodes and decodes message type 224: one method byte, one size byte and that many message
 * bytes; since every field is a single byte, both byte-order variants read and write the same
 * bytes.
 */
package com.galronix.survey.lib.protocol.packet.app

import io.netty.buffer.ByteBuf

class PairRequestPacketImpl : PairRequestPacket() {

    init {
        messageType = 224
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        encryptionMethod = byteBuf.readUnsignedByte().toInt()
        encryptedMsgSize = byteBuf.readUnsignedByte().toInt()
        // The size byte limits the message to 0 to 255 entries, each read unsigned.
        encryptedMsg = IntArray(encryptedMsgLen())
        for (i in 0 until encryptedMsgLen()) {
            encryptedMsg[i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        encryptionMethod = byteBuf.readUnsignedByte().toInt()
        encryptedMsgSize = byteBuf.readUnsignedByte().toInt()
        encryptedMsg = IntArray(encryptedMsgLen())
        for (i in 0 until encryptedMsgLen()) {
            encryptedMsg[i] = byteBuf.readUnsignedByte().toInt()
        }
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(encryptionMethod)
        byteBuf.writeByte(encryptedMsgSize)
        // Loops over encryptedMsgSize, so encryptedMsg needs at least that many entries.
        for (i in 0 until encryptedMsgLen()) {
            byteBuf.writeByte(encryptedMsg[i])
        }
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(encryptionMethod)
        byteBuf.writeByte(encryptedMsgSize)
        for (i in 0 until encryptedMsgLen()) {
            byteBuf.writeByte(encryptedMsg[i])
        }
    }

    /**
     * Two header bytes plus the message: 16 message bytes give 18.
     */
    override fun bodyLen(): Int = encryptedMsgLen() + 2

}
