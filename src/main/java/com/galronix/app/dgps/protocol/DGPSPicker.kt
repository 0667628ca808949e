/*
 * Pulls one complete frame at a time out of a growing Netty buffer. It handles two framings: 0xD3
 * frames, which carry a 10-bit length in bytes 1–2 and end in a CRC-24Q, and broadcast frames,
 * which start with 0xAA 0x66 and hold their total length in byte 2. pickNextPacket finds both
 * heads and picks the earlier one. The chosen picker drops the bytes before the head and copies
 * the frame into a buffer from the allocator, which moves the source reader index past it;
 * otherwise it returns null and leaves a partial frame waiting for more data.
 */
package com.galronix.app.dgps.protocol

import com.galronix.app.dgps.utils.CRC24

import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufAllocator

/**
 * DGPS拣包
 */
object DGPSPicker {

    const val HEAD = 0xD3
    const val SYNC1 = 0xAA
    const val SYNC2 = 0x66

    const val RESERVED = 0xFC

    const val packetLenIndex = 2

    const val CRC24_LENGTH = 3

    /**
     * 需要保证从byteBuf中读取第一个数据包,读取完后，readIndex值被更新.
     * 如果没有则返回null.如果此时没有读取，返回一个null.而readIndex会被更新为新数据包算起
     */
    fun pickNextPacket(byteBuffAllocator: ByteBufAllocator, byteBuf: ByteBuf): ByteBuf? {

        val dgpsHeadIndex = getDGPSHeadIndex(byteBuf)

        val boardcastPacketHeadIndex = getBoardcastPacketHeadIndex(byteBuf)

        return if (dgpsHeadIndex == null) {
            if (boardcastPacketHeadIndex == null) {
                null
            } else {
                pickNextBroadcastPacket(byteBuffAllocator, byteBuf)
            }
        } else if (boardcastPacketHeadIndex == null) {
            pickNextDGPS(byteBuffAllocator, byteBuf)
        } else {
            // When both heads exist the lower index wins: 0xD3 at 10 and 0xAA 0x66 at 4 picks the
            // broadcast frame. The two indexes can't be equal because the head bytes differ.
            if (dgpsHeadIndex < boardcastPacketHeadIndex) {
                pickNextDGPS(byteBuffAllocator, byteBuf)
            } else {
                pickNextBroadcastPacket(byteBuffAllocator, byteBuf)
            }
        }
    }

    /**
     * 拣取BSPacket包
     */
    fun pickNextBroadcastPacket(byteBuffAllocator: ByteBufAllocator, byteBuf: ByteBuf): ByteBuf? {

        if(byteBuf.readableBytes()<3){
            return null
        }

        val broadcastPacketHeadIndex = getBoardcastPacketHeadIndex(byteBuf)
        //如果有数据包头就跳过,没有就返回null
        return if (broadcastPacketHeadIndex == null) {
            null
        } else {
            //跳过包头前的字节
            byteBuf.skipBytes(broadcastPacketHeadIndex - byteBuf.readerIndex())
            // At least three bytes must remain from the head so the length byte at offset 2
            // exists.
            if (byteBuf.readableBytes() <= packetLenIndex) {
                return null
            }
            //读一个byte不影响readIndex
            val packetLen = byteBuf.getUnsignedByte(byteBuf.readerIndex() + packetLenIndex)
            //如果包长度够就进行创建
            if (byteBuf.readableBytes() >= packetLen) {
                // The length byte counts the whole frame from the sync bytes on, so exactly
                // packetLen bytes are copied and consumed, with no checksum test.
                val packetBuf = byteBuffAllocator.buffer(packetLen.toInt())
                packetBuf.writeBytes(byteBuf, packetLen.toInt())
                packetBuf
            } else {
                //不创建新的
                null
            }
        }
    }
    /**
     * 需要保证从byteBuf中读取第一个数据包,读取完后，readIndex值被更新.
     * 如果没有则返回null.如果此时没有读取，返回一个null.而readIndex会被更新为新数据包算起
     */
    fun pickNextDGPS(byteBuffAllocator: ByteBufAllocator, byteBuf: ByteBuf): ByteBuf? {

        if(byteBuf.readableBytes()<3){
            return null
        }


        val dgpsHeadIndex = getDGPSHeadIndex(byteBuf)

        return if (dgpsHeadIndex == null) {
            //什么没有
            null
        } else {
            //跳过非法字节
            byteBuf.skipBytes(dgpsHeadIndex - byteBuf.readerIndex())

            // The length is ((byte1 and 0x03) shl 8) + byte2, plus 3 header and 3 CRC bytes; byte1
            // 0x01 and byte2 0x10 give 256 + 16 + 6 = 278.
            val low8bit = byteBuf.getUnsignedByte(byteBuf.readerIndex() + 1)

            val hignt6bit = byteBuf.getUnsignedByte(byteBuf.readerIndex() + 2)

            //获取数据包的长度-包括包头和CRC
            val packetLen = getMessageLen(low8bit.toInt(), hignt6bit.toInt())+3+3

            //查看当前可读字节是否足够包长
            return if (byteBuf.readableBytes() < packetLen) {
                //不够返回null
                null
            } else {

                // The CRC covers the first packetLen - 3 bytes, and the stored value is read as a
                // big-endian 24-bit number.
                val checkFieldBeginIndex = byteBuf.readerIndex() + packetLen - CRC24_LENGTH


                //检验
                val calCrc = CRC24.crc24qHash(byteBuf, byteBuf.readerIndex(),checkFieldBeginIndex)

                //从包中获取的校验
                val packetCrc = byteBuf.getUnsignedMedium(checkFieldBeginIndex)

                // On a mismatch only the 0xD3 byte is dropped and the search restarts, so a stray
                // 0xD3 inside data can't hide a real frame that follows.
                if (calCrc.toInt() != packetCrc) {
                    //校验失败,跳过包头字节,继续拣下一个包
                    byteBuf.skipBytes(1)
                    pickNextPacket(byteBuffAllocator, byteBuf)
                } else {
                    byteBuffAllocator.buffer(packetLen).writeBytes(byteBuf, packetLen)
                }
            }
        }

    }

    /**
     * 获取DGPS包首
     */
    private fun getDGPSHeadIndex(byteBuf: ByteBuf): Int? {
        // 查找包头

        if(byteBuf.readableBytes()<3){
            return null
        }

        var headIndex: Int? = null

        @Suppress("LoopToCallChain")
        for (i in byteBuf.readerIndex() until byteBuf.writerIndex() - 2) {
            if (byteBuf.getUnsignedByte(i) == HEAD.toShort()) {
                headIndex = i
                break
            }
        }
        return headIndex
    }

    /**
     * 获取BroadcastPacket包首
     */
    private fun getBoardcastPacketHeadIndex(byteBuf: ByteBuf): Int? {

        if(byteBuf.readableBytes()<3){
            return null
        }

        // 查找广播包的首部
        var headIndex: Int? = null

        @Suppress("LoopToCallChain")
        for (i in byteBuf.readerIndex() until byteBuf.writerIndex() - 1) {

            var sync:Short=byteBuf.getUnsignedByte(i)
            var tempSync:Short=byteBuf.getUnsignedByte(i+1)

            if (sync == SYNC1.toShort()&&tempSync==SYNC2.toShort()) {
                headIndex = i
                break
            }
        }
        return headIndex
    }

    /**
     * Both indexes are offsets from the buffer's current reader index, not absolute positions.
     * Each byte becomes two lowercase hex digits, with the digits of each byte separated by
     * spaces, e.g. 0x0A gives "0a".
     */
    fun toHexString(bytes:ByteBuf,readerIndex:Int,readerEndIndex:Int): String {

        var list = mutableListOf<String>()
        for (i in readerIndex until readerEndIndex) {
            var t = Integer.toHexString(0xFF and bytes.getByte(bytes.readerIndex() + i).toInt())
            if (t.length == 1) {
                t = "0$t"
            }
            list.add(t)
        }

        return list.joinToString(" ")
    }


    private fun getMessageLen(low8bit: Int, high6bit: Int): Int {
        return ((low8bit and 0x03) shl 8) + high6bit
    }

    private fun reservedCheck(reserverByte: Int): Boolean {
        return (reserverByte and RESERVED) == 0
    }

}
