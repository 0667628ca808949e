/*
 * Encodes and decodes the 37-byte position body for message type 0x85, picking big- or
 * little-endian reads and writes per method while keeping one field order. Each decoder overwrites
 * every property of DevicePositionPacket from the buffer, and each encoder writes them back in the
 * same sequence, so a round trip in one byte order returns the same values. Reordering a line in
 * one method without the same change in the other three shifts every later field.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DevicePositionPacketImpl : DevicePositionPacket() {
    init {
        // 0x85 = 1000 0101
        messageType = 0x85 //133
    }

    /* 3 * 1 + 2 * 8 + 3 * 4 + 2 * 1 + 4 = 37 bytes */
    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        devPositionType = byteBuf.readUnsignedByte().toInt()
        devState = byteBuf.readUnsignedByte().toInt()
        positionAccuracyLevel = byteBuf.readUnsignedByte().toInt()
        latitude = byteBuf.readDouble()
        longitude = byteBuf.readDouble()
        altitude = byteBuf.readFloat()

        horizontalStd = byteBuf.readFloat()
        verticalStd = byteBuf.readFloat()
        gpsPosType = byteBuf.readUnsignedByte().toInt()
        gpsNumSat = byteBuf.readUnsignedByte().toInt()
        gpsDiffAge = byteBuf.readFloat()
    }

    /**
     * Only the doubles and floats use LE readers, because a single byte has no order to reverse.
     */
    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        devPositionType = byteBuf.readUnsignedByte().toInt()
        devState = byteBuf.readUnsignedByte().toInt()
        positionAccuracyLevel = byteBuf.readUnsignedByte().toInt()
        latitude = byteBuf.readDoubleLE()
        longitude = byteBuf.readDoubleLE()
        // 4 bytes
        altitude = byteBuf.readFloatLE()
        horizontalStd = byteBuf.readFloatLE()
        verticalStd = byteBuf.readFloatLE()
        gpsPosType = byteBuf.readUnsignedByte().toInt()
        gpsNumSat = byteBuf.readUnsignedByte().toInt()
        gpsDiffAge = byteBuf.readFloatLE()
    }

    /**
     * Int fields above 255 or below 0 lose their upper bits when written as one byte; for example,
     * 300 goes out as 44.
     */
    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(devPositionType);
        byteBuf.writeByte(devState);
        byteBuf.writeByte(positionAccuracyLevel);

        byteBuf.writeDouble(latitude);
        byteBuf.writeDouble(longitude);
        byteBuf.writeFloat(altitude);

        byteBuf.writeFloat(horizontalStd);
        byteBuf.writeFloat(verticalStd);
        byteBuf.writeByte(gpsPosType);
        byteBuf.writeByte(gpsNumSat);
        byteBuf.writeFloat(gpsDiffAge);
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(devPositionType)
        byteBuf.writeByte(devState)
        byteBuf.writeByte(positionAccuracyLevel)
        byteBuf.writeDoubleLE(latitude)
        byteBuf.writeDoubleLE(longitude)
        byteBuf.writeFloatLE(altitude)
        byteBuf.writeFloatLE(horizontalStd)
        byteBuf.writeFloatLE(verticalStd)
        byteBuf.writeByte(gpsPosType)
        byteBuf.writeByte(gpsNumSat)
        byteBuf.writeFloatLE(gpsDiffAge)
    }

    /**
     * This gives the same 37 as the layout comment above, grouped as doubles, floats, the three
     * leading bytes, the two GPS bytes and the final float.
     */
    override fun bodyLen(): Int {
        return 8 + 8 + 4 + 4 + 4 + 3 + 1 + 1 + 4
    }
}
