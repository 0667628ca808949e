/*
 * Converts the base station operation status body between fields and a 44-byte buffer in big- or
 * little-endian order. Decoding and encoding walk the same field sequence, so a change to one must
 * be mirrored in the other and in bodyLen to keep the layout in step.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class BaseStationOperationStatusPacketImpl : BaseStationOperationStatusPacket() {
    init {
        messageType = 6
    }

    override fun bodyLen(): Int {
        // 4 ID + 3 version + 3 × 8 coordinates + 4 status + 2 + 2 time fields + 4 voltage float +
        // 1 temperature byte = 44.
        return 44
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        bsID = byteBuf.readUnsignedInt()
        // The version takes three bytes, read as an unsigned 24-bit value; encoding writes only
        // the low 24 bits of version.
        version = byteBuf.readUnsignedMedium()
        // Latitude, longitude and altitude are each 8-byte IEEE doubles.
        latitude = byteBuf.readDouble()
        longitude = byteBuf.readDouble()
        altitude = byteBuf.readDouble()
        // operationStatus is unsigned 32 bits kept in a Long, written back through toInt as its
        // low 32 bits.
        operationStatus = byteBuf.readUnsignedInt()
        timeToShutdown = byteBuf.readUnsignedShort().toInt()
        timeToLowPower = byteBuf.readUnsignedShort().toInt()
        mainBatteryVolt = byteBuf.readFloat()
        // Temperature is a single unsigned byte, so it decodes only into the range 0 to 255.
        temperature = byteBuf.readUnsignedByte().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        bsID = byteBuf.readUnsignedIntLE()
        version = byteBuf.readUnsignedMediumLE()
        latitude = byteBuf.readDoubleLE()
        longitude = byteBuf.readDoubleLE()
        altitude = byteBuf.readDoubleLE()
        operationStatus = byteBuf.readUnsignedIntLE()
        timeToShutdown = byteBuf.readUnsignedShortLE().toInt()
        timeToLowPower = byteBuf.readUnsignedShortLE().toInt()
        mainBatteryVolt = byteBuf.readFloatLE()
        temperature = byteBuf.readUnsignedByte().toInt()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeInt(bsID.toInt())
        byteBuf.writeMedium(version)
        byteBuf.writeDouble(latitude)
        byteBuf.writeDouble(longitude)
        byteBuf.writeDouble(altitude)
        byteBuf.writeInt(operationStatus.toInt())
        byteBuf.writeShort(timeToShutdown)
        byteBuf.writeShort(timeToLowPower)
        byteBuf.writeFloat(mainBatteryVolt)
        byteBuf.writeByte(temperature)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeIntLE(bsID.toInt())
        byteBuf.writeMediumLE(version)
        byteBuf.writeDoubleLE(latitude)
        byteBuf.writeDoubleLE(longitude)
        byteBuf.writeDoubleLE(altitude)
        byteBuf.writeIntLE(operationStatus.toInt())
        byteBuf.writeShortLE(timeToShutdown)
        byteBuf.writeShortLE(timeToLowPower)
        byteBuf.writeFloatLE(mainBatteryVolt)
        byteBuf.writeByte(temperature)
    }
}
