package com.galronix.app.dgps.protocol

import io.netty.buffer.ByteBuf

class SetTruePositionPacket: BSPacket() {

    /**
     * Type 0x83 must match the newPacket mapping so received frames decode into this class.
     */
    init {
        setMessageType(0x83)
    }

    //1 总是
    var positionAcqType =0

    //acq_time  [s] 236~277
    var acqTime =0

    var latitude=0.0//(segmented_float) 纬度 [度] 125~190
    var longitude=0.0//(segmented_float) 经度 [度] 191~257
    var altitude=0.0//(segmented_float) 高度 [m] 258~323
    var latitudeStd  =0f//(segmented_float) 纬度[°]  324~355
    var longitudeStd =0f//(segmented_float) 经度 [度] 356~387
    var altitudeStd=0f//ft_float) 高度 [m]    388~419

    /**
     * Order and widths must mirror readBody: 1 + 2 + three little-endian doubles + three
     * little-endian floats. writeShortLE keeps only the low 16 bits of acqTime.
     */
    override fun writeBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(positionAcqType)
        byteBuf.writeShortLE(acqTime)
        byteBuf.writeDoubleLE(latitude)
        byteBuf.writeDoubleLE(longitude)
        byteBuf.writeDoubleLE(altitude)
        byteBuf.writeFloatLE(latitudeStd)
        byteBuf.writeFloatLE(longitudeStd)
        byteBuf.writeFloatLE(altitudeStd)
    }

    override fun readBody(
        byteBuf: ByteBuf,
        readerIndex: Int,
        writerIndex: Int
    ) {
        positionAcqType =byteBuf.readUnsignedByte().toInt()
        acqTime =byteBuf.readUnsignedShortLE()
        latitude=byteBuf.readDoubleLE()
        longitude=byteBuf.readDoubleLE()
        altitude=byteBuf.readDoubleLE()
        latitudeStd=byteBuf.readFloatLE()
        longitudeStd =byteBuf.readFloatLE()
        altitudeStd=byteBuf.readFloatLE()

    }

    /**
     *  uint8_t position_acq_type//收集位置
    uint16_t acq_time   //  [s] 236~277
    double latitude//(segmented_float) 纬度 [度] 125~190
    double longitude      //(segmented_float) 经度 [度] 191~257
    double altitude     //(segmented_float) 高度 [m] 258~323
    float lat_std         //ft_float) 纬度[°]  324~355
    float lon_std        //(segmented_float) 经度 [度] 356~387
    float alt_std       //ft_float) 高度 [m]    388~419
     */
    override fun bodyLength(): Int {

        // 1 (type) + 2 (acqTime) + 3×8 (doubles) + 3×4 (floats) = 39, matching writeBody.
        var len =0

        //1
        len+=1

        //2
        len+=2

        //3
        len+=3*8

        //4
        len+=3*4

        return  len

    }



}
