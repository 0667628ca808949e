/*
 * Computes a 16-bit CRC that starts at 0, with no final xor. It works four bits at a time using a
 * 16-entry lookup table. The overloads read either a Netty ByteBuf by absolute index, which leaves
 * its reader index untouched, or a ByteArray. The four-argument form continues from an earlier
 * CRC, which lets the List form chain arrays so that its result equals the CRC of their
 * concatenation.
 */
package com.android.lib.ble.util

import io.netty.buffer.ByteBuf

object CRC16Utils {
    /**
     * 算法速度较快快查表计算；
     * 缺点就是数组不易理解；
     * 多项式：X16+X12+X5+1；
     * Poly=0x1021；*/
    fun calculateCRC16(buf: ByteBuf, size: Int): Int = calculateCRC16(buf, buf.readerIndex(), size)


    /**
     * Covers size bytes starting at readerIndex; a size of 0 returns 0.
     */
    fun calculateCRC16(buf: ByteBuf, readerIndex: Int, size: Int): Int {

        val table0 = intArrayOf(0x0, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5, 0x60c6, 0x70e7,
                0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad, 0xe1ce, 0xf1ef)
        var i = 0
        var j = readerIndex
        var len = size
        var crc = 0x0

        // each byte is processed as two nibbles, high nibble first
        while (len-- != 0) {
            // The register's top four bits xor the next nibble give the table index, which is
            // always 0..15 because crc is kept within 16 bits.
            i = crc shr 12 and 0xff xor (buf.getUnsignedByte(j).toInt() shr 4 and 0x0f)
            crc = crc shl 4 and 0xffff xor table0[i] and 0xffff
            // Example: byte 0x01 from crc 0; the high nibble gives index 0 so crc stays 0, then
            // the low nibble gives index 1 and crc becomes 0x1021.
            i = crc shr 12 and 0xff xor (buf.getUnsignedByte(j++).toInt() and 0x0f)
            crc = crc shl 4 and 0xffff xor table0[i] and 0xffff
        }

        return crc
    }

    /**
     * An empty list returns 0; each array is fed whole into the running register.
     */
    fun calculateCRC16(data: List<ByteArray>): Int {
        var crc = 0
        data.forEach {
            crc = calculateCRC16(crc, it, 0, it.size)
        }
        return crc
    }

    /**
     * Gives the same result as the four-argument form with originCrc 0.
     */
    fun calculateCRC16(buf: ByteArray, readerIndex: Int, size: Int): Int {

        val table0 = intArrayOf(0x0, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5, 0x60c6, 0x70e7,
                0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad, 0xe1ce, 0xf1ef)
        var i: Int
        var j = readerIndex
        var len = size
        var crc = 0x0

        while (len-- != 0) {
            // The infix operators apply left to right, so this is (byte and 0xff) shr 4, the high
            // nibble.
            i = crc shr 12 and 0xff xor (buf[j].toUByte().toInt() and 0xff shr 4 and 0x0f)
            crc = (crc shl 4) and 0xffff xor (table0[i] and 0xffff)
            i = (crc shr 12) and 0xff xor (buf[j++].toUByte().toInt() and 0xff and 0x0f)
            crc = crc shl 4 and 0xffff xor table0[i] and 0xffff
        }

        return crc
    }


    /**
     * Passing an earlier result as originCrc continues that register, so running b after a gives
     * the CRC of a followed by b.
     */
    fun calculateCRC16(originCrc: Int, buf: ByteArray, readerIndex: Int, size: Int): Int {

        val table0 = intArrayOf(0x0, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5, 0x60c6, 0x70e7,
                0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad, 0xe1ce, 0xf1ef)
        var index: Int
        var bufIndex = readerIndex
        var len = size
        var crc = originCrc

        while (len-- != 0) {
            index = (crc shr 12) and 0xff xor (buf[bufIndex].toUByte().toInt() and 0xff shr 4 and 0x0f)
            crc = (crc shl 4) and 0xffff xor (table0[index] and 0xffff)
            index = (crc shr 12) and 0xff xor (buf[bufIndex++].toUByte().toInt() and 0xff and 0x0f)
            crc = (crc shl 4) and 0xffff xor (table0[index] and 0xffff)
        }

        return crc
    }
}
