/*
 * Turns a raw frame into a decoded packet. The type byte at offset 10 selects either the built-in
 * AckPacket or the PacketElement registered for that type, which picks the class to instantiate
 * and decode. Registrations collect in one process-wide map, so addPacketMatch must run before
 * parsePacket for a type to be recognised.
 */
package com.galronix.survey.lib.protocol.parse

import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.packet.AckPacket
import com.galronix.survey.lib.protocol.packet.UnknowPacket
import io.netty.buffer.ByteBuf

object PacketMatchs {
    private  val packetElementMatchs= mutableMapOf<Int, PacketElement>()
    /**
     * 添加数据包约束，超出范围的按照最低协议解析
     *
     * @param packet         数据包类型
     * @param protocolNumber 协议子号
     * @param expectedIndex  期望索引数组
     * @param expectedValue  期望值数组  注意：这2个数组一定 要成对等长，分别映射
     */
    fun addPacketMatch(packet: Class<out BasePacket>,messageType:Int, protocolNumber: Int, expectedIndex: IntArray, expectedValue: IntArray) {
        var packetElement = packetElementMatchs[messageType]
        if (null == packetElement) {
            packetElement = PacketElement(messageType)
            packetElementMatchs[messageType]=packetElement
        }
        packetElement.addElement(packet, protocolNumber, expectedIndex, expectedValue)
    }

    fun parsePacket(byteBuf: ByteBuf,protocolNumber: Int): BasePacket {
        val unsignedByte = byteBuf.getUnsignedByte(10)
        // Type bytes from 0xC0 up to 0xEE are always decoded as AckPacket, before any registered
        // matcher is consulted.
        if (0xC0 <= unsignedByte && 0xEF > unsignedByte) {
            val result = AckPacket()
            result.decoder(byteBuf)
            return result
        } else {
            val packetElement = packetElementMatchs[unsignedByte.toInt()]
            if (packetElement != null) {
                val packet = packetElement.match(byteBuf, protocolNumber)
                if (packet != null) {
                    val instance = packet.newInstance()
                    instance.decoder(byteBuf)
                    return instance
                } else {
                    // An unmatched or unregistered frame yields an UnknowPacket that is never
                    // decoded.
                    return UnknowPacket()
                }
            } else {
                return UnknowPacket()
            }
        }
    }


}
