/*
 * For one message type, keeps an ordered list of candidate packet classes and returns the first
 * one whose constraints a raw frame meets. Each registration re-sorts the list. Higher protocol
 * sub-numbers come first, and among equal sub-numbers, entries with expected-byte checks come
 * first. match checks the type byte at offset 10 and then walks that order.
 */
package com.galronix.survey.lib.protocol.parse

import com.galronix.survey.lib.protocol.base.BasePacket
import io.netty.buffer.ByteBuf
import java.util.Collections
import java.util.Comparator

class PacketElement(val messageType: Int) {
    /**
     * Kept sorted by COMPARATOR after every insert, and match relies on that order.
     */
    private val expectedPacketElements = mutableListOf<ExpectedPacketElement>()

    /**
     * 添加数据包约束，超出范围的按照最低协议解析
     *
     * @param packet         数据包类型
     * @param protocolNumber 协议子号
     * @param expectedIndex  期望索引数组
     * @param expectedValue  期望值数组  注意：这2个数组一定 要成对等长，分别映射。为空时都默认不检查期望值
     */
    fun addElement(packet: Class<out BasePacket>, protocolNumber: Int, expectedIndex: IntArray, expectedValue: IntArray) {
        val element = ExpectedPacketElement(packet, protocolNumber, expectedIndex, expectedValue)
        expectedPacketElements.add(element)
        //匹配顺序有要求同时预期索引也很重要 所以最好都排序进行
        Collections.sort(expectedPacketElements, COMPARATOR)
    }

    /**
     * 匹配数据包，未匹配时返回null
     *
     * @param byteBuf        数据包内容
     * @param protocolNumber 协议子号
     * @return 匹配到的数据包类型
     */
    fun match( byteBuf: ByteBuf,protocolNumber: Int): Class<out BasePacket>? {
        try {
            // Offsets are absolute, and getUnsignedByte does not move the reader index, so the
            // frame stays intact for the later decode.
            if (messageType != byteBuf.getUnsignedByte(10).toInt()) return null
            for (packetElement in expectedPacketElements) {
                if (packetElement.match(byteBuf,protocolNumber)) return packetElement.packet
            }
        } catch (e: Exception) {
            // Any exception, such as an offset past the end of the frame, is printed, and the
            // frame is then treated as unmatched.
            e.printStackTrace()
        }
        return null
    }

    class ExpectedPacketElement(//数据包类型
            val packet: Class<out BasePacket>, val protocolNumber: Int, val expectedIndex: IntArray?, val expectedValue: IntArray) {
        //协议子号校验
        fun match(byteBuf: ByteBuf,protocolNumber: Int): Boolean {
            // An entry applies only to frames whose protocol number is at least its own. For
            // example, an entry at 2 is skipped for a frame at 1.
            if (this.protocolNumber > protocolNumber) return false

            //索引和期望校验
            if (expectedIndex == null || expectedIndex.isEmpty()) {
                val simpleName = packet.simpleName
                when (simpleName) {
                    "DeviceStatusPacketImpl", "DeviceStatusPacket2Impl" -> {
                        // These two classes are also checked by size: the backing array length
                        // minus 12 must equal the class's bodyLen. The class is instantiated
                        // through its no-arg constructor to get that value.
                        val len = packet.newInstance().bodyLen()
                        if (len != byteBuf.array().size - 12) {
                            return false
                        }
                    }
                }
                return true
            }
            val length = expectedIndex.size
            for (i in 0 until length) {
                // Every listed offset must hold its paired value, so expectedValue must be at
                // least as long as expectedIndex.
                val expectedByte = byteBuf.getUnsignedByte(expectedIndex[i])
                if (expectedValue[i] != expectedByte.toInt()) {
                    return false
                }
            }
            return true
        }

    }
    companion object {
        private val COMPARATOR = Comparator<ExpectedPacketElement> { k1, k2 ->
            //协议号越高放越前边
            if (k1.protocolNumber > k2.protocolNumber) return@Comparator -1
            else if (k1.protocolNumber < k2.protocolNumber) return@Comparator 1
            //有期望索引值的放前边
            val expectedIndex1 = k1.expectedIndex
            val expectedIndex2 = k2.expectedIndex
            if (expectedIndex1 == null) return@Comparator 1
            if (expectedIndex2 == null) return@Comparator -1
            val length = expectedIndex1.size
            for (i in 0 until length) {
                // When all compared offsets are equal and k2's list runs out first, the longer
                // list sorts first.
                if (i >= expectedIndex2.size) return@Comparator -1
                //索引小的放前面
                if (expectedIndex1[i] != expectedIndex2[i]) {
                    return@Comparator if (expectedIndex1[i] > expectedIndex2[i]) 1 else -1
                }
            }
            0
        }
    }
}
