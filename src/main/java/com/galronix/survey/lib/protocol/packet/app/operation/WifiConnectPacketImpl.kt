/*
 * Reads and writes the Wi-Fi connect body: a two-byte command code, a one-byte payload length,
 * one-byte SSID and password lengths, then both strings encoded in GBK. Only the command code
 * depends on byte order.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import io.netty.buffer.ByteBuf

import java.nio.charset.Charset

class WifiConnectPacketImpl : WifiConnectPacket() {

    init {
        messageType = 201
    }
    override fun bodyLen(): Int {
        // Five fixed bytes (2 command, 1 payload length, 2 string lengths) plus the strings; a
        // 4-byte SSID and an 8-byte password give 17.
        return 5 + ssidLen() +  passwordLen()
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShort().toInt()
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
        wifiSSIDLength = byteBuf.readUnsignedByte().toInt()
        wifiPasswordLength = byteBuf.readUnsignedByte().toInt()
        // Assigning through the ssid setter recomputes wifiSSIDLength and commandPayloadLength,
        // replacing the bytes just read.
        ssid = byteBuf.readCharSequence(ssidLen(), Charset.forName("GBK")).toString()
        password = byteBuf.readCharSequence(passwordLen(), Charset.forName("GBK")).toString()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        operationCommand = byteBuf.readUnsignedShortLE().toInt()
        commandPayloadLength = byteBuf.readUnsignedByte().toInt()
        wifiSSIDLength = byteBuf.readUnsignedByte().toInt()
        wifiPasswordLength = byteBuf.readUnsignedByte().toInt()
        ssid = byteBuf.readCharSequence(ssidLen(), Charset.forName("GBK")).toString()
        password = byteBuf.readCharSequence(passwordLen(), Charset.forName("GBK")).toString()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShort(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
        // writeByte keeps only the low 8 bits, so a length over 255 is written truncated.
        byteBuf.writeByte(wifiSSIDLength)
        byteBuf.writeByte(wifiPasswordLength)
        // A null string writes no bytes, which matches the zero length its setter stored.
        byteBuf.writeCharSequence(ssid ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(password ?: "", Charset.forName("GBK"))
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeShortLE(operationCommand)
        byteBuf.writeByte(commandPayloadLength)
        byteBuf.writeByte(wifiSSIDLength)
        byteBuf.writeByte(wifiPasswordLength)
        byteBuf.writeCharSequence(ssid ?: "", Charset.forName("GBK"))
        byteBuf.writeCharSequence(password ?: "", Charset.forName("GBK"))
    }

}
