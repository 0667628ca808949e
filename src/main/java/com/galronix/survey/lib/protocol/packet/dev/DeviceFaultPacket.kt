/*
 * Holds raw fault code bytes and turns them into text codes of the form subsystem-position.
 * errorCodes walks the bytes as groups, each a header byte followed by a little-endian bit mask,
 * and getPositions lists the set bits of each mask. addZeroForNum pads each position to three
 * digits. faultCodesLen derives the byte count from messageLength, so messageLength must be set
 * before decoding or encoding.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket
import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufAllocator

abstract class DeviceFaultPacket : BasePacket() {
    var numerOfFaultCode = 0

    /**
     * Stays null until decoded or assigned; errorCodes and the encoders dereference it with !!, so
     * they need it set first.
     */
    var faultCodes: IntArray? = null

    //Fault codes byte 数组长度
    fun faultCodesLen(): Int {
        // Counts the bytes of messageLength beyond 17; any length of 17 or less gives 0.
        return (messageLength - 17).coerceAtLeast(0)
    }

    //获取错误代码
    val errorCodes: ArrayList<String>
        get() {
            //错误代码
            val errorCodes = java.util.ArrayList<String>()
            var i = 0
            // Bounded by both faultCodesLen and the array size, so a short array ends the walk
            // early.
            while (i < faultCodesLen() && i < faultCodes!!.size) {
                // Header byte: low 2 bits give the mask size, the bits from 3 upwards the subsystem
                val binByte = faultCodes!![i].toByte()
                val l = binByte.toInt() and 3
                val length = l + 1
                val sub = faultCodes!![i] ushr 3
                // Stops when the last mask byte, at index i + length * 2, would fall past the
                // array.
                if (i + length * 2 >= faultCodes!!.size) {
                    break
                }
                val bytes = ByteArray(length * 2)
                for (k in 0 until length * 2) {
                    bytes[k] = faultCodes!![i + k + 1].toByte()
                }
                // Moves past the header and its mask to the next group's header.
                i = i + length * 2 + 1
                val buffer: ByteBuf = ByteBufAllocator.DEFAULT.buffer(length * 2)
                buffer.writeBytes(bytes)
                // Only 2- and 4-byte masks are read; any other size yields 0, which adds no codes.
                // Example: bytes 0x28 0x05 0x00 give header 40, length 1 and subsystem 5, then
                // mask 5, producing 5-001 and 5-003.
                val a: Long = if (length * 2 == 2) {
                    buffer.readUnsignedShortLE().toLong()
                } else if (length * 2 == 3) {
                    buffer.readUnsignedMediumLE().toLong()
                } else if (length * 2 == 4) {
                    buffer.readUnsignedIntLE()
                } else {
                    0
                }
                // Released here because the buffer is allocated anew for every group.
                buffer.release()
                if (a != 0L) {
                    val list = getPositions(a)
                    for (temp in list) {
                        errorCodes.add(sub.toString() + "-" + addZeroForNum(temp))
                    }
                }
            }
            return errorCodes
        }

    // 1-based positions of the set bits, counted from the least significant bit
    fun getPositions(code: Long): List<Int> {
        val list: MutableList<Int> = java.util.ArrayList()
        val withEndBinList = code.toString(2)
        var next = withEndBinList.length
        val noZeroList = code.toString(2)
        var end = noZeroList.length
        // Scans from the rightmost character leftwards with lastIndexOf, turning each index into a
        // distance from the end. Example: 5 is binary 101, giving indices 2 then 0 and positions 1
        // then 3. The leading digit of a positive number is always 1, so the scan finds it before
        // next drops below 0.
        while (next >= 0) {
            next = withEndBinList.lastIndexOf("1", next, false)
            val a = end - next
            if (a < 0) {
                break
            }
            next--
            list.add(a)
        }
        return list
    }

    /**
     * Pads to three digits: 7 becomes 007 and 42 becomes 042, while three or more digits pass
     * unchanged.
     */
    private fun addZeroForNum(num: Int): String {
        val len = num.toString().length
        return when (len) {
            1 -> {
                "00$num"
            }

            2 -> {
                "0$num"
            }

            else -> {
                num.toString()
            }
        }
    }
}
