/*
 * Encodes and decodes the type 178 body as four one-byte lengths followed by the GBK-encoded user
 * name, password, firmware path and data path, in that order. Every field is either a single byte
 * or raw text, so the big-endian and little-endian methods are identical.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

import java.nio.charset.Charset

class FTPInfoStatusPacketImpl : FTPInfoStatusPacket() {

    init {
        messageType = 178
    }

    override fun bodyLen(): Int {
        // Four length bytes (2 + 2) plus the four string lengths. For example, a user name of 5, a
        // password of 8 and paths of 10 and 12 give 4 + 35 = 39.
        return userNameLen() + 2 + 2 + passwordLen() + firmwarePathLen() + dataPathLen()
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // All four lengths must be read before any text, because each readCharSequence call
        // consumes exactly its stored byte count.
        userNameLength = byteBuf.readUnsignedByte().toInt()
        passwordLength = byteBuf.readUnsignedByte().toInt()
        firmwarePathLength = byteBuf.readUnsignedByte().toInt()
        dataPathLength  = byteBuf.readUnsignedByte().toInt()

        // Assigning through the setter replaces userNameLength with ByteBufConverter.byteLength of
        // the decoded string; the same happens for the three fields below.
        userName = byteBuf.readCharSequence(userNameLen(), Charset.forName("GBK")).toString()
        password = byteBuf.readCharSequence(passwordLen(), Charset.forName("GBK")).toString()
        firmwarePath = byteBuf.readCharSequence(firmwarePathLen(), Charset.forName("GBK")).toString()
        dataPath = byteBuf.readCharSequence(dataPathLen(),Charset.forName("GBK")).toString()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        userNameLength = byteBuf.readUnsignedByte().toInt()
        passwordLength = byteBuf.readUnsignedByte().toInt()
        firmwarePathLength = byteBuf.readUnsignedByte().toInt()
        dataPathLength  = byteBuf.readUnsignedByte().toInt()

        userName = byteBuf.readCharSequence(userNameLen(), Charset.forName("GBK")).toString()
        password = byteBuf.readCharSequence(passwordLen(), Charset.forName("GBK")).toString()
        firmwarePath = byteBuf.readCharSequence(firmwarePathLen(), Charset.forName("GBK")).toString()
        dataPath = byteBuf.readCharSequence(dataPathLen(),Charset.forName("GBK")).toString()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(userNameLength)
        byteBuf.writeByte(passwordLength)
        byteBuf.writeByte(firmwarePathLength)
        byteBuf.writeByte(dataPathLength)

        // A null string is written as empty, matching the zero length that the setters store for
        // null.
        byteBuf.writeCharSequence(userName ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(password ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(firmwarePath ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(dataPath ?: "",Charset.forName("GBK"))
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(userNameLength)
        byteBuf.writeByte(passwordLength)
        byteBuf.writeByte(firmwarePathLength)
        byteBuf.writeByte(dataPathLength)

        byteBuf.writeCharSequence(userName ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(password ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(firmwarePath ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(dataPath ?: "",Charset.forName("GBK"))
    }

}
