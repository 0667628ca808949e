/*
 * CRC-24Q with a 256-entry table built once, when the object is first used. Each byte is folded in
 * through update, starting from 0; checkCRC24Q compares the checksum of everything before a
 * frame's last three bytes with those bytes.
 */
package com.galronix.app.dgps.utils

import io.netty.buffer.ByteBuf

/**
 * RTCM 3 的 CRC-24Q 校验（多项式 0x1864CFB，初值 0）
 */
object CRC24 {

    private const val POLY = 0x1864CFB

    private val table = IntArray(256) { i ->
        var crc = i shl 16
        repeat(8) {
            crc = crc shl 1
            // POLY has bit 24 set, so this xor also clears the bit the shift pushed out of the
            // 24-bit register.
            if (crc and 0x1000000 != 0) crc = crc xor POLY
        }
        crc and 0xFFFFFF
    }

    /**
     * The table index is the register's top byte xor the incoming byte; the result is masked back
     * to 24 bits.
     */
    private fun update(crc: Int, b: Int): Int = ((crc shl 8) xor table[((crc shr 16) xor b) and 0xFF]) and 0xFFFFFF

    /**
     * byteBuf 中 [begin, end) 的 CRC-24Q，不移动读写位置
     */
    fun crc24qHash(byteBuf: ByteBuf, begin: Int, end: Int): Int {
        var crc = 0
        for (i in begin until end) crc = update(crc, byteBuf.getUnsignedByte(i).toInt())
        return crc
    }

    fun crc24qHash(data: ByteArray, begin: Int, end: Int): Int {
        var crc = 0
        for (i in begin until end) crc = update(crc, data[i].toInt() and 0xFF)
        return crc
    }

    /**
     * 整帧校验：最后 3 个字节为帧内 CRC-24Q
     */
    fun checkCRC24Q(frame: ByteArray?): Boolean {
        if (frame == null || frame.size < 4) return false
        val end = frame.size - 3
        // The stored CRC is big-endian: for a 10-byte frame, bytes 7, 8 and 9 form it and bytes
        // 0..6 are hashed.
        val packetCrc = ((frame[end].toInt() and 0xFF) shl 16) or ((frame[end + 1].toInt() and 0xFF) shl 8) or (frame[end + 2].toInt() and 0xFF)
        return crc24qHash(frame, 0, end) == packetCrc
    }
}
