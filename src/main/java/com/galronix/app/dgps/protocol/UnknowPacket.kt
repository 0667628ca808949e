/*
 * Any packet whose type has no class of its own. readBody copies the body bytes as they stand.
 */
package com.galronix.app.dgps.protocol

import io.netty.buffer.ByteBuf

/**
 * 未识别类型的数据包，保留消息体原样
 */
class UnknowPacket : BSPacket() {

    var body: ByteArray? = null

    override fun readBody(byteBuf: ByteBuf, readerIndex: Int, writerIndex: Int) {
        // The body length is writerIndex minus readerIndex, for example 8 and 20 give 12 bytes;
        // readBytes advances the buffer's reader index past them.
        body = ByteArray(writerIndex - readerIndex).also { byteBuf.readBytes(it) }
    }
}
