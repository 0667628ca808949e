/*
 * Builds and parses acknowledgement packets whose body is a single error-code byte, which is the
 * same in both byte orders. ackFromPacket copies a received packet's device ID, message number and
 * timestamp so the reply can be matched to that packet.
 */
package com.galronix.survey.lib.protocol.packet

import com.galronix.survey.lib.protocol.base.BasePacket

import io.netty.buffer.ByteBuf

class AckPacket:BasePacket() {

    /**
     * 成功 ErrorCode=0
     */
    var errorCode=0


    companion object {
        fun ackFromPacket(packet: BasePacket):AckPacket{
            val ackPacket= AckPacket()
            ackPacket.deviceID=packet.deviceID

            ackPacket.messageNumber=packet.messageNumber

            ackPacket.timestamp=packet.timestamp

            // The ack type is the request type plus one, so SETTING_MESSAGE 0xC3 becomes 0xC4;
            // writeByte keeps only the low 8 bits.
            ackPacket.messageType=packet.messageType+1

            return  ackPacket
        }
    }

    override fun bodyLen(): Int {
       return  1
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(errorCode)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(errorCode)
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        errorCode=byteBuf.readUnsignedByte().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        errorCode=byteBuf.readUnsignedByte().toInt()
    }


}
