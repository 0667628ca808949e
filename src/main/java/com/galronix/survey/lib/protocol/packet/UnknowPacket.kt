/*
 * Keeps the body of an unrecognized packet as raw bytes so it can be decoded and re-encoded
 * without interpretation. Byte order does not matter because the bytes are copied as they are.
 */
package com.galronix.survey.lib.protocol.packet

import com.galronix.survey.lib.protocol.base.BasePacket

import io.netty.buffer.ByteBuf

/**
 * 未知数据包
 */
class UnknowPacket:BasePacket() {

    var datas:ByteArray?=null
    override fun bodyLen(): Int {
        return  datas?.size?:0
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        datas?.let {
            byteBuf.writeBytes(it)
        }

    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        datas?.let {
            byteBuf.writeBytes(it)
        }
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // Takes every remaining readable byte as the body. With no bytes left, datas keeps its
        // earlier value, which is null on a new instance, and bodyLen then reports 0.
        if (byteBuf.readableBytes()>0){
            datas=ByteArray(byteBuf.readableBytes())
            byteBuf.readBytes(datas)
        }
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        if (byteBuf.readableBytes()>0){
            datas=ByteArray(byteBuf.readableBytes())
            byteBuf.readBytes(datas)
        }
    }


}
