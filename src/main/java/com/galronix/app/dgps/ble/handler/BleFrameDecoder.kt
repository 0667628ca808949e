/*
 * Reassembles frames from BLE chunks and passes valid ones down the pipeline. Each read appends
 * the chunk to halfByteBuf and asks DGPSPicker for packets until it returns null, which leaves an
 * unfinished frame buffered for the next call. Packets that fail checkCRC are dropped, and good
 * ones go as a ByteBuf to the first ReaderHandler along next. Any exception discards the buffered
 * bytes.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.ReaderHandler
import com.galronix.app.dgps.protocol.DGPSPicker
import com.galronix.app.dgps.protocol.util.CRC32Util
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufAllocator
import io.netty.util.internal.StringUtil

/**
 * 读取然后解码
 */
class BleFrameDecoder(pipline: BlePipline) : BleChannelHandler(pipline), ReaderHandler<ByteArray> {

    val TAG = "BLEFrameDecoder"

    /**
     * Received bytes not yet taken as packets, kept across read calls; it is null before the first
     * non-empty chunk and after a reset.
     */
    private var halfByteBuf: ByteBuf? = null


    override fun read(bleGatt: BLEGatt, data: ByteArray) {
        if (data.isEmpty()) return
        Log.e(TAG, "channel read:" + StringUtil.toHexStringPadded(data))
        try {
            if (halfByteBuf == null) {
                halfByteBuf = ByteBufAllocator.DEFAULT.buffer(data.size)
            }
            val halfByteBuf = halfByteBuf!!
            if (halfByteBuf.writableBytes() >= data.size) {
                halfByteBuf.writeBytes(data)
            } else {
                // Copying with writeBytes(halfByteBuf) takes only its readable bytes, so bytes
                // already consumed as packets are left behind.
                val newBuf = ByteBufAllocator.DEFAULT.buffer(data.size + halfByteBuf.writableBytes())
                newBuf.writeBytes(halfByteBuf)
                newBuf.writeBytes(data)
                halfByteBuf.release()
                this.halfByteBuf = newBuf
            }

            var packetBuf = DGPSPicker.pickNextPacket(ByteBufAllocator.DEFAULT, this.halfByteBuf!!)

            while (packetBuf != null) {
                if (!checkCRC(packetBuf)) {
                    Log.e(TAG, "check dgps crc error")
                    packetBuf.release()
                } else {
                    Log.e(TAG, packetBuf.toHexString())
                    // Handlers that are not readers are skipped; if no reader is found the packet
                    // is only released.
                    var readerHandler = next
                    while (readerHandler != null) {
                        if (readerHandler is ReaderHandler<*>) {
                            break
                        }
                        readerHandler = readerHandler.next
                    }
                    try {
                        if (readerHandler != null && readerHandler is ReaderHandler<*>) {
                            (readerHandler as ReaderHandler<ByteBuf>).read(bleGatt, packetBuf)
                        }
                    } catch (e: Exception) {
                        Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
                    }
                    // Released once the downstream read returns, so a handler that keeps the
                    // ByteBuf must retain it.
                    packetBuf.release()
                }
                packetBuf = DGPSPicker.pickNextPacket(ByteBufAllocator.DEFAULT, this.halfByteBuf!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            halfByteBuf?.release()
            halfByteBuf = null
        }
    }

    private fun checkCRC(packetBuf: ByteBuf): Boolean {
        val head = packetBuf.getByte(packetBuf.readerIndex())
        if (head == 0xD3.toByte()) return true//0xD3 开头的帧不做 CRC32 校验

        val start = packetBuf.readerIndex()
        // The last four bytes are the CRC32, little-endian: for a 20-byte packet the CRC covers 16
        // bytes from readerIndex and is compared with the int at offset 16. Absolute reads leave
        // readerIndex untouched, so the packet still reads in full downstream.
        val length = packetBuf.readableBytes() - 4
        val crc = CRC32Util.calculateBlockCRC32(packetBuf, start, length)
        return crc == packetBuf.getIntLE(start + length)
    }

    fun ByteBuf.toHexString(): String {
        return (0 until readableBytes()).map {
            // Byte 0x0A gives "a", which is padded to "0a"; bytes are read by absolute index, so
            // nothing is consumed.
            var hex = getByte(readerIndex() + it).toInt().and(0xff).toString(16)
            if (hex.length == 1) {
                hex = "0$hex"
            }
            hex
        }.toMutableList().joinToString(" ")
    }

}
