/*
 * Passes outbound messages on unchanged and provides a helper that shows a buffer's readable bytes
 * as two-digit hex values separated by spaces.
 */
package com.galronix.app.dgps.remote.handle

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelOutboundHandlerAdapter
import io.netty.channel.ChannelPromise

class FrameEncoder : ChannelOutboundHandlerAdapter() {
    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise) {
        super.write(ctx, msg, promise)
    }

    /**
     * Reads by absolute index, so the buffer's reader index is left untouched; an empty buffer
     * gives an empty string.
     */
    fun toHexString(bytes: ByteBuf): String {
        val members = mutableListOf<String>()
        for (i in 0..(bytes.readableBytes() - 1)) {
            var hex = Integer.toHexString(bytes.getByte(bytes.readerIndex() + i).toInt() and 0xFF)
            if (hex.length == 1) {
                hex = "0" + hex
            }
            members.add(hex)
        }
        return members.joinToString(" ")
    }
}
