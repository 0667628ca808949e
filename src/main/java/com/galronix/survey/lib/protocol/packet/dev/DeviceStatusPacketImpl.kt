/*
 * Encodes and decodes the 15-byte body of a type 131 device status message, from serviceStatus
 * through battsoc and battRemainMin. The big-endian and little-endian methods walk one fixed field
 * order, and the single-byte fields are read and written the same way in both.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DeviceStatusPacketImpl : DeviceStatusPacket() {

    init {
        // Uses the same type code as DeviceStatusPacket2Impl, so the type alone does not tell the
        // two layouts apart.
        messageType = 131
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        serviceStatus = byteBuf.readUnsignedInt()
        networkQuality = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        operationSetting = byteBuf.readUnsignedInt()
        batteryVoltage = byteBuf.readUnsignedShort()
        battsoc = byteBuf.readUnsignedByte().toInt()
        // This is the last field: the body ends here at byte 15, with no temperature or modem
        // fields.
        battRemainMin = byteBuf.readUnsignedShort()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        serviceStatus = byteBuf.readUnsignedIntLE()
        networkQuality = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        operationSetting = byteBuf.readUnsignedIntLE()
        batteryVoltage = byteBuf.readUnsignedShortLE()
        battsoc = byteBuf.readUnsignedByte().toInt()
        battRemainMin = byteBuf.readUnsignedShortLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {

        byteBuf.writeInt(serviceStatus.toInt())
        byteBuf.writeByte(networkQuality)
        byteBuf.writeByte(operationMode)
        byteBuf.writeInt(operationSetting.toInt())
        byteBuf.writeShort(batteryVoltage.toInt())
        byteBuf.writeByte(battsoc)
        byteBuf.writeShort(battRemainMin.toInt())
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeIntLE(serviceStatus.toInt())
        byteBuf.writeByte(networkQuality)
        byteBuf.writeByte(operationMode)
        byteBuf.writeIntLE(operationSetting.toInt())
        byteBuf.writeShortLE(batteryVoltage.toInt())
        byteBuf.writeByte(battsoc)
        byteBuf.writeShortLE(battRemainMin.toInt())
    }

    override fun bodyLen(): Int {
        // 4+1+1+4+2+1+2 bytes, matching the reads and writes above.
        return 15
    }
}
