/*
 * Reads and writes an 11-byte setting body for message type 0x81 in either byte order, using the
 * same field sequence both ways.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DeviceSettingPacketImpl : DeviceSettingPacket() {
    init {
        // 0x81 = 1000 0001
        messageType = 0x81 // 129
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // This 3-byte unsigned read gives 0..16777215.
        firmwareVersion = byteBuf.readUnsignedMedium()
        protocolNum = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        // The read returns a Long, so values above 2147483647 stay positive.
        setting = byteBuf.readUnsignedInt()
        remainingTime = byteBuf.readUnsignedShort() //剩余时间
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        firmwareVersion = byteBuf.readUnsignedMediumLE()
        protocolNum = byteBuf.readUnsignedByte().toInt()
        operationMode = byteBuf.readUnsignedByte().toInt()
        setting = byteBuf.readUnsignedIntLE()
        remainingTime = byteBuf.readUnsignedShortLE() //剩余时间
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeMedium(firmwareVersion)
        byteBuf.writeByte(protocolNum)
        byteBuf.writeByte(operationMode)
        // toInt keeps the low 32 bits, so 4294967295 becomes -1, whose four bytes read back as
        // 4294967295.
        byteBuf.writeInt(setting.toInt())
        // A remainingTime above 65535 keeps only its low 16 bits.
        byteBuf.writeShort(remainingTime)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeMediumLE(firmwareVersion)
        byteBuf.writeByte(protocolNum)
        byteBuf.writeByte(operationMode)
        byteBuf.writeIntLE(setting.toInt())
        byteBuf.writeShortLE(remainingTime)
    }

    override fun bodyLen(): Int {
        // This matches the 11 bytes each decoder consumes.
        return 3 + 1 + 1 + 4 + 2 //bytes
    }
}
