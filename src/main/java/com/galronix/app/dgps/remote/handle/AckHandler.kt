/*
 * Replies to each inbound base-station packet with an acknowledgement built from it, then passes
 * the original message on unchanged to later handlers.
 */
package com.galronix.app.dgps.remote.handle

import com.galronix.app.dgps.protocol.AckPacket
import com.galronix.app.dgps.protocol.BSPacket

import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext

class AckHandler : ChannelDuplexHandler() {

    override fun channelActive(ctx: ChannelHandlerContext) {
        super.channelActive(ctx)
    }

    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        // Acknowledge every base-station packet except acks themselves
        if (msg !is AckPacket && msg is BSPacket) {
            val ackPacket = AckPacket.fromPacket(msg)
            // Written through the channel rather than the context, so the ack enters the outbound
            // pipeline at its tail and passes every outbound handler.
            ctx.channel().writeAndFlush(ackPacket)
        }
        super.channelRead(ctx, msg)
    }
}
