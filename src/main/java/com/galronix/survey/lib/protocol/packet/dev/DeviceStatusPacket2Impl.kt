/*
 * Encodes and decodes the 23-byte body of a device status message of type 131, which carries the
 * fields of DeviceStatusPacketImpl plus temperature, local mode, modem mode and modem group id.
 * Each decoder and encoder walks the same fixed field order. The big-endian and little-endian
 * methods differ only in the byte order of multi-byte fields, so all four methods must change
 * together for a round trip to stay aligned.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DeviceStatusPacket2Impl : DeviceStatusPacket2() {

    init {
        // Uses the same type code, 131, as DeviceStatusPacketImpl; the two classes differ only in
        // body length, 23 bytes here against 15.
        messageType = 131
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // Unsigned 32-bit reads return a Long, so a wire value of 0xFFFFFFFF becomes 4294967295
        // rather than a negative number.
        serviceStatus = byteBuf.readUnsignedInt()
        networkQuality = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        operationSetting = byteBuf.readUnsignedInt()
        batteryVoltage = byteBuf.readUnsignedShort()
        battsoc = byteBuf.readUnsignedByte().toInt()
        battRemainMin = byteBuf.readUnsignedShort()
        temperature = byteBuf.readUnsignedShort()
        localMode = byteBuf.readUnsignedByte().toInt()
        modemMode = byteBuf.readUnsignedByte().toInt()
        modemGroupId = byteBuf.readUnsignedInt()

    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        serviceStatus = byteBuf.readUnsignedIntLE()
        networkQuality = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        operationSetting = byteBuf.readUnsignedIntLE()
        batteryVoltage = byteBuf.readUnsignedShortLE()
        battsoc = byteBuf.readUnsignedByte().toInt()
        battRemainMin = byteBuf.readUnsignedShortLE()
        temperature = byteBuf.readUnsignedShortLE()
        localMode = byteBuf.readUnsignedByte().toInt()
        modemMode = byteBuf.readUnsignedByte().toInt()
        modemGroupId = byteBuf.readUnsignedIntLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {

        // toInt keeps the low 32 bits, so 4294967295 is written back as the same four 0xFF bytes
        // it was read from.
        byteBuf.writeInt(serviceStatus.toInt())
        byteBuf.writeByte(networkQuality)
        byteBuf.writeByte(operationMode)
        byteBuf.writeInt(operationSetting.toInt())
        byteBuf.writeShort(batteryVoltage.toInt())
        byteBuf.writeByte(battsoc)
        byteBuf.writeShort(battRemainMin.toInt())
        byteBuf.writeShort(temperature.toInt())
        byteBuf.writeByte(localMode)
        byteBuf.writeByte(modemMode)
        byteBuf.writeInt(modemGroupId.toInt())

    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeIntLE(serviceStatus.toInt())
        byteBuf.writeByte(networkQuality)
        byteBuf.writeByte(operationMode)
        byteBuf.writeIntLE(operationSetting.toInt())
        byteBuf.writeShortLE(batteryVoltage.toInt())
        byteBuf.writeByte(battsoc)
        byteBuf.writeShortLE(battRemainMin.toInt())
        byteBuf.writeShortLE(temperature.toInt())
        byteBuf.writeByte(localMode)
        byteBuf.writeByte(modemMode)
        byteBuf.writeIntLE(modemGroupId.toInt())
    }

    override fun bodyLen(): Int {
        // This is the sum of the field widths: 4+1+1+4+2+1+2 for the fields shared with
        // DeviceStatusPacketImpl, plus 2+1+1+4 for temperature, the two modes and the modem group
        // id.
        return 23
    }
}
