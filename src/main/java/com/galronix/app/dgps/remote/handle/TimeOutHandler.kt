/*
 * Netty handler that reacts to IdleStateEvent user events, which Netty's IdleStateHandler fires.
 * On reader idleness it sends the device identifier and notifies the listener; on writer idleness
 * it only notifies. Other user events are not passed further down the pipeline.
 */
package com.galronix.app.dgps.remote.handle

import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.DGPSListener
import com.tencent.mars.xlog.Log

import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent

class TimeOutHandler(private val dGpsListener: DGPSListener?) : ChannelDuplexHandler() {

    val TAG = "TimeOutHandler"

    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        super.channelRead(ctx, msg)
    }

    override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
        if (evt is IdleStateEvent) {
            if (evt.state() == IdleState.READER_IDLE) {
                // A CRLF-terminated String is the type MessageEncoder writes as GBK text.
                val imei = DGPSConfig.imei + "\r\n"
                ctx.channel().writeAndFlush(imei)
                dGpsListener?.onDGPSReadTimeout()
                Log.e(TAG, "read time out")
            } else if (evt.state() == IdleState.WRITER_IDLE) {
                dGpsListener?.onDGPSWriteTimeout()
                Log.e(TAG, "write time out")
            }
        }
    }
}
