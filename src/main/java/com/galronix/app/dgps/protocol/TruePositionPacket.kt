/*
 * Base-station answer carrying a surveyed position and its standard deviations. writeBody and
 * readBody walk the same fields in the same order, all little-endian, so changing one side without
 * the other breaks the other side. bodyLength must equal the bytes writeBody emits.
 */
package com.galronix.app.dgps.protocol

import io.netty.buffer.ByteBuf

/**
 * 基站回复的真实位置（0x41），应答GetTruePositionPacket与SetTruePositionPacket
 */
class TruePositionPacket : BSPacket() {

    init {
        // The type is set in init, so every instance, even one created only to be filled by
        // readBody, carries 0x41.
        setMessageType(0x41)
    }

    //0 成功，其它为错误码
    var errorCode = 0
    var positionAcqType = 0
    var acqTime = 0
    var latitude = 0.0
    var longitude = 0.0
    var altitude = 0.0
    var latitudeStd = 0f
    var longitudeStd = 0f
    var altitudeStd = 0f

    override fun writeBody(byteBuf: ByteBuf) {
        // errorCode and positionAcqType go out as single bytes and acqTime as two, so they
        // round-trip only within 0..255 and 0..65535.
        byteBuf.writeByte(errorCode)
        byteBuf.writeByte(positionAcqType)
        byteBuf.writeShortLE(acqTime)
        byteBuf.writeDoubleLE(latitude)
        byteBuf.writeDoubleLE(longitude)
        byteBuf.writeDoubleLE(altitude)
        byteBuf.writeFloatLE(latitudeStd)
        byteBuf.writeFloatLE(longitudeStd)
        byteBuf.writeFloatLE(altitudeStd)
    }

    override fun readBody(byteBuf: ByteBuf, readerIndex: Int, writerIndex: Int) {
        errorCode = byteBuf.readUnsignedByte().toInt()
        positionAcqType = byteBuf.readUnsignedByte().toInt()
        acqTime = byteBuf.readUnsignedShortLE()
        latitude = byteBuf.readDoubleLE()
        longitude = byteBuf.readDoubleLE()
        altitude = byteBuf.readDoubleLE()
        latitudeStd = byteBuf.readFloatLE()
        longitudeStd = byteBuf.readFloatLE()
        altitudeStd = byteBuf.readFloatLE()
    }

    // 1 (errorCode) + 1 (type) + 2 (acqTime) + 3×8 + 3×4
    override fun bodyLength(): Int = 1 + 1 + 2 + 3 * 8 + 3 * 4
}
