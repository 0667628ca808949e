/*
 * Decodes and encodes the body of message type 0xB0 as a status byte, an IP address block of
 * ipAddressLen() bytes, an SSID length byte and a GBK-encoded SSID string. Every field is a single
 * byte or a raw byte run, so the big-endian and little-endian paths are identical.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf
import java.nio.charset.Charset

class NetworkStatusPacketImpl: NetworkStatusPacket() {
    init {
        messageType = 0xB0
    }
    override fun bodyLen(): Int {
        // The two single-byte terms are the status byte and the SSID length byte.
        return ipAddressLen() + 1 + 1 + ssidLen()
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        networkStatus = byteBuf.readUnsignedByte().toInt()
        ipAddress = ByteArray(ipAddressLen())
        byteBuf.readBytes(ipAddress!!)
        ssidLength = byteBuf.readUnsignedByte().toInt()
        // ssidLength is stored before this read, which takes ssidLen() bytes and decodes them as
        // GBK.
        ssid = byteBuf.readCharSequence(ssidLen(), Charset.forName("GBK")).toString()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        networkStatus = byteBuf.readUnsignedByte().toInt()
        ipAddress = ByteArray(ipAddressLen())
        byteBuf.readBytes(ipAddress!!)
        ssidLength = byteBuf.readUnsignedByte().toInt()
        ssid = byteBuf.readCharSequence(ssidLen(), Charset.forName("GBK")).toString()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(networkStatus!!)
        byteBuf.writeBytes(ipAddress!!)
        byteBuf.writeByte(ssidLength!!)
        // A null ssid writes no text bytes here.
        byteBuf.writeCharSequence(ssid ?: "", Charset.forName("GBK"))
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(networkStatus!!)
        byteBuf.writeBytes(ipAddress!!)
        byteBuf.writeByte(ssidLength!!)
        byteBuf.writeCharSequence(ssid ?: "", Charset.forName("GBK"))
    }
}
