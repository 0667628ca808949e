/*
 * Sets up each accepted socket channel. Incoming bytes are split into frames using a 4-byte length
 * header, which the decoder strips (initialBytesToStrip 4). The rest is decoded as UTF-8 and
 * passed to SimpleServerHandler. Outgoing strings are UTF-8 encoded and given a 4-byte length
 * prefix.
 */
package com.galronix.socket.server.handler

import io.netty.channel.ChannelInitializer
import io.netty.channel.group.ChannelGroup
import io.netty.channel.socket.SocketChannel
import io.netty.handler.codec.LengthFieldBasedFrameDecoder
import io.netty.handler.codec.LengthFieldPrepender
import io.netty.handler.codec.string.StringDecoder
import io.netty.handler.codec.string.StringEncoder
import io.netty.util.CharsetUtil

class ServerInitializer(val channelGroup: ChannelGroup) :
    ChannelInitializer<SocketChannel>() {

    override fun initChannel(ch: SocketChannel) {

        val pipeline = ch.pipeline()
        // A frame may declare at most 16 MiB, so a length header alone can't make the server
        // buffer gigabytes.
        pipeline.addLast(
            LengthFieldBasedFrameDecoder(
                16 * 1024 * 1024, 0, 4, 0, 4
            )
        )
        // Outbound handlers run from tail to head, so a written string is encoded at the
        // StringEncoder below before this prefix is added.
        pipeline.addLast(LengthFieldPrepender(4))
        pipeline.addLast(StringDecoder(CharsetUtil.UTF_8))
        pipeline.addLast(StringEncoder(CharsetUtil.UTF_8))
        //自定义的简单业务处理器
        pipeline.addLast(SimpleServerHandler(channelGroup))
    }
}
