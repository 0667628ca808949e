/*
 * Encodes and decodes the fixed 12-byte header described below, then hands the rest of the buffer
 * to the subclass body methods. encoder and decoder pick the big- or little-endian path from
 * SurveyProtocol.ENDIAN_TYPE. Each path reads or writes the header fields in order and calls the
 * matching body method last. The buffer's reader or writer index must therefore sit at the start
 * of the packet.
 */
package com.galronix.survey.lib.protocol.base

import com.galronix.survey.lib.protocol.SurveyProtocol

import io.netty.buffer.ByteBuf

/**
 * 报文格式
 * 报文长度	wMsgLen	unsigned short
 * 设备ID	dwDeviceID	unsigned int
 * 时间戳	dwTimeStamp	unsigned int
 * 消息类型	bMsgType	unsigned char
 * 报文序号	bMsgNumber	unsigned char
 * 数据域	bData	[] 余下的所有数据
 */
abstract  class BasePacket :BaseElementPacket{
    var messageLength: Int=0

    var deviceID:Long=0

    var timestamp:Long=0
    /**
     * 消息类型
     */
    var messageType:Int=0

    /**
     * 报文序号
     */
    var messageNumber:Int=0


    /**
     * 2 (length) + 4 (device ID) + 4 (timestamp) + 1 (type) + 1 (number) = 12, which puts the type
     * byte at offset 10, matching SurveyProtocol.MESSAGE_TYPE_INDEX.
     */
    fun  headLen()=12



    fun decoder(byteBuf: ByteBuf){
        when(SurveyProtocol.ENDIAN_TYPE){
            SurveyProtocol.BIG_ENDIAN ->decoderBigEndian(byteBuf)
            SurveyProtocol.LITTLE_ENDIAN ->decoderLittleEndian(byteBuf)
        }
    }

    fun  decoderBigEndian(byteBuf: ByteBuf){
        // Unsigned reads widen into Int or Long, so values such as 0xFFFF or 0xFFFFFFFF stay
        // positive.
        messageLength=byteBuf.readUnsignedShort().toInt()
        deviceID=byteBuf.readUnsignedInt()
        timestamp=byteBuf.readUnsignedInt()
        messageType=byteBuf.readUnsignedByte().toInt()
        messageNumber=byteBuf.readUnsignedByte().toInt()

        decoderBigEndianBody(byteBuf)
    }

    fun  decoderLittleEndian(byteBuf: ByteBuf){
        messageLength=byteBuf.readUnsignedShortLE().toInt()
        deviceID=byteBuf.readUnsignedIntLE()
        timestamp=byteBuf.readUnsignedIntLE()
        messageType=byteBuf.readUnsignedByte().toInt()
        messageNumber=byteBuf.readUnsignedByte().toInt()

        decoderLittleEndianBody(byteBuf)
    }

    fun  encoder(byteBuf: ByteBuf){
        when(SurveyProtocol.ENDIAN_TYPE){
            SurveyProtocol.BIG_ENDIAN ->encoderBigEndian(byteBuf)
            SurveyProtocol.LITTLE_ENDIAN ->encoderLittleEndian(byteBuf)
        }
    }

    fun  encoderBigEndian(byteBuf: ByteBuf){
        byteBuf.writeShort(messageLength)
        // toInt keeps the low 32 bits, so an ID up to 0xFFFFFFFF written here reads back unchanged
        // through readUnsignedInt.
        byteBuf.writeInt(deviceID.toInt())
        byteBuf.writeInt(timestamp.toInt())
        byteBuf.writeByte(messageType)
        byteBuf.writeByte(messageNumber)

        encoderBigEndianBody(byteBuf)
    }

    fun  encoderLittleEndian(byteBuf: ByteBuf){
        byteBuf.writeShortLE(messageLength)
        byteBuf.writeIntLE(deviceID.toInt())
        byteBuf.writeIntLE(timestamp.toInt())
        byteBuf.writeByte(messageType)
        byteBuf.writeByte(messageNumber)

        encoderLittleEndianBody(byteBuf)
    }
}
