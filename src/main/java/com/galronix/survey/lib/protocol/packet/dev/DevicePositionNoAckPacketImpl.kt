/*
 * Maps a fixed 37-byte binary body to and from the position fields for message type 5, with one
 * reader and one writer for each byte order. Both orders keep one field sequence: three unsigned
 * bytes, latitude and longitude as doubles, altitude and two standard deviations as floats, two
 * unsigned bytes, then a float. Decoders, encoders and bodyLen must all follow that sequence.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class DevicePositionNoAckPacketImpl : DevicePositionNoAckPacket() {
    init {
        // This value differs from the 0x85 set in DevicePositionPacketImpl only in the top bit,
        // and the body layout is the same.
        messageType = 5 //0x05
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // Single bytes are read unsigned, so each of these fields lands in 0..255.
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

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        this.devPositionType = byteBuf.readUnsignedByte().toInt()
        this.devState = byteBuf.readUnsignedByte().toInt()
        this.positionAccuracyLevel = byteBuf.readUnsignedByte().toInt()
        this.latitude = byteBuf.readDoubleLE()
        this.longitude = byteBuf.readDoubleLE()
        this.altitude = byteBuf.readFloatLE()
        this.horizontalStd = byteBuf.readFloatLE()
        this.verticalStd = byteBuf.readFloatLE()
        this.gpsPosType = byteBuf.readUnsignedByte().toInt()
        this.gpsNumSat = byteBuf.readUnsignedByte().toInt()
        this.gpsDiffAge = byteBuf.readFloatLE()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        // writeByte keeps only the low 8 bits, so a field holding 256 goes out as 0.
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

    override fun bodyLen(): Int {
        // This sums to 37, the bytes each decoder reads and each encoder writes.
        return 8 + 8 + 4 + 4 + 4 + 3 + 1 + 1 + 4
    }

}
