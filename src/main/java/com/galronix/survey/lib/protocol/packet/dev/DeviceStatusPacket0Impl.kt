/*
 * Decodes and encodes the 13-byte status body for message type 0x83: two unsigned 32-bit words
 * around two single bytes, then a 16-bit voltage and a one-byte charge. The big- and little-endian
 * methods share this order, and only the 4- and 2-byte fields are reversed.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DeviceStatusPacket0Impl : DeviceStatusPacket0() {
    init {
        // 0x83 = 1000 0011
        messageType = 0x83 //131
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // readUnsignedInt returns a Long, which is why serviceStatus and operationSetting are
        // declared Long.
        serviceStatus = byteBuf.readUnsignedInt()
        networkQuality = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        operationSetting = byteBuf.readUnsignedInt()
        batteryVoltage = byteBuf.readUnsignedShort()
        battsoc = byteBuf.readUnsignedByte().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        serviceStatus = byteBuf.readUnsignedIntLE()
        networkQuality = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        operationSetting = byteBuf.readUnsignedIntLE()
        batteryVoltage = byteBuf.readUnsignedShortLE()
        battsoc = byteBuf.readUnsignedByte().toInt()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        // Converting to Int keeps the low 32 bits, so any decoded value up to 4294967295 is
        // written back unchanged.
        byteBuf.writeInt(serviceStatus.toInt())
        byteBuf.writeByte(networkQuality)
        byteBuf.writeByte(operationMode)
        byteBuf.writeInt(operationSetting.toInt())
        byteBuf.writeShort(batteryVoltage)
        byteBuf.writeByte(battsoc)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeIntLE(serviceStatus.toInt())
        byteBuf.writeByte(networkQuality)
        byteBuf.writeByte(operationMode)
        byteBuf.writeIntLE(operationSetting.toInt())
        byteBuf.writeShortLE(batteryVoltage)
        byteBuf.writeByte(battsoc)
    }

    override fun bodyLen(): Int {
        return 4 + 1 + 1 + 4 + 2 + 1 //bytes
    }
}
