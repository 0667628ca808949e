/*
 * Netty outbound encoder: String messages are written as GBK bytes, BSPacket objects write
 * themselves, and any other type writes nothing.
 */
package com.galronix.app.dgps.remote.handle

import com.galronix.app.dgps.protocol.BSPacket

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToByteEncoder

import java.nio.charset.Charset

class MessageEncoder : MessageToByteEncoder<Any>() {

    override fun encode(ctx: ChannelHandlerContext, msg: Any, out: ByteBuf) {
        if (msg is String) {
            out.writeCharSequence(msg, Charset.forName("GBK"))
        } else if (msg is BSPacket) {
            msg.write(out)
        }
    }
}
