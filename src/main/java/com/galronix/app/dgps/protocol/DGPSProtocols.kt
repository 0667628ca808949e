/*
 * Turns the first complete 0xAA 0x66 frame into a packet object chosen by the type byte at offset
 * 11. The scan checks the length byte at offset 2 against the bytes left, moves the reader index
 * to the head, and lets the packet read itself. Otherwise it returns null without consuming
 * anything.
 */
package com.galronix.app.dgps.protocol

import io.netty.buffer.ByteBuf

/**
 * 包装为对象的地方
 */
object DGPSProtocols {

    /**
     * 检查
     * 0<=n-m （n-m<17不构成完整包）
     * 找到完整包时readerIndex移到包首并读出包，否则返回null
     */
    fun unpackPacket(byteBuf:ByteBuf):BSPacket?{

        val readerIndex = byteBuf.readerIndex()

        val writerIndex = byteBuf.writerIndex()

        //可读的字节
        val readableLen = byteBuf.readableBytes()

        // 17 bytes is the shortest frame accepted; the scan ends once fewer than 17 bytes remain
        // from i.
        val Min_Packet_Len=17

        //小于最小值
        if(readableLen<Min_Packet_Len){
            return null
        }

        //n-m
        var packetWriterIndex=0
        for(i in readerIndex until  writerIndex){
            packetWriterIndex=i

            val lenTemp=writerIndex-packetWriterIndex
            //查看当前可变字节是否超过最小值
            if(lenTemp<Min_Packet_Len){
                //没超过
                break
            }
            val sync1 =byteBuf.getUnsignedByte(i)
            val sync2 =byteBuf.getUnsignedByte(i+1)
            val packetTotalLength =byteBuf.getUnsignedByte(i+2)

            //不是开头的则
            if(sync1!=0xAA.toShort()
                || sync2!=0x66.toShort()){
                continue
            }

            // A head whose frame is still incomplete ends the search at once instead of trying a
            // later head.
            if(lenTemp<packetTotalLength){
                //不够长度，判断为不是完整包
                return null
            }

            val packet:BSPacket = newPacket(byteBuf.getUnsignedByte(i+11).toInt())
            //跳到包首
            byteBuf.skipBytes(i-readerIndex)
            //开始读包
            packet.read(byteBuf)

            return  packet
        }

        //没找到完整包
        return null
    }

    /**
     * messageType
     */
    private fun newPacket(messageType: Int): BSPacket {
        return when (messageType) {
            0x41 -> TruePositionPacket()
            0x85 -> GetTruePositionPacket()
            0x01 -> BsStationStatusPacket()
            0x02 -> AcquisitionPacket()
            0x83 -> SetTruePositionPacket()
            else -> {
               // An unlisted type with bit 7 set, e.g. 0x81, becomes an ack; 0x05 becomes
               // UnknowPacket.
               if(messageType and 0x80!=0){
                   AckPacket()
               }else{
                   UnknowPacket()
               }
            }
        }
    }


}
