/*
 * Each decoded string frame is parsed with Parser.decode and handed to SocketServer.readMessage.
 * Every channel joins the shared group once this handler is added. On an exception the stack trace
 * is printed and the connection is closed.
 */
package com.galronix.socket.server.handler

import com.galronix.protocol.Parser
import com.galronix.socket.server.SocketServer
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.group.ChannelGroup

class SimpleServerHandler(val channelGroup: ChannelGroup) : SimpleChannelInboundHandler<String>() {

    override fun channelRead0(ctx: ChannelHandlerContext, msg: String) {
        SocketServer.readMessage(Parser.decode(msg))
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext?, cause: Throwable?) {
        // This forwards the exception to the next handler before the stack trace is printed and
        // the channel is closed.
        super.exceptionCaught(ctx, cause)
        cause?.printStackTrace()
        ctx?.close()
    }

    override fun channelActive(ctx: ChannelHandlerContext) {
        super.channelActive(ctx)
    }

    override fun handlerAdded(ctx: ChannelHandlerContext) {
        super.handlerAdded(ctx)
        // A Netty ChannelGroup drops a channel by itself once that channel closes, so nothing here
        // removes it.
        channelGroup.add(ctx.channel())
    }


}
