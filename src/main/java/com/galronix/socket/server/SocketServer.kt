package com.galronix.socket.server

import com.galronix.protocol.Parser
import com.galronix.protocol.model.BasePacket
import com.galronix.socket.server.handler.ServerInitializer
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.group.DefaultChannelGroup
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.util.concurrent.GlobalEventExecutor
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/**
 * The LAN server that other devices connect to for shared fields: JSON messages of
 * com.galronix.protocol, framed by ServerInitializer. Received messages go to every subscriber.
 */
object SocketServer {

    private const val RESPONSE_TIMEOUT = 10_000L

    val channelGroup = DefaultChannelGroup(GlobalEventExecutor.INSTANCE)

    /** The port the server listens on, 0 until it is started. */
    var port = 0
        private set

    private val messages = BroadcastChannel<BasePacket>(64)

    /** Binds the port and serves until the server's channel closes. */
    fun startServer(port: Int) {
        val boss = NioEventLoopGroup(1)
        val workers = NioEventLoopGroup()
        try {
            val channel = ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel::class.java)
                .childHandler(ServerInitializer(channelGroup))
                .bind(port).sync().channel()
            this.port = port
            channel.closeFuture().sync()
        } finally {
            boss.shutdownGracefully()
            workers.shutdownGracefully()
        }
    }

    /** A message a connected device sent; undecodable messages arrive as null and are dropped. */
    fun readMessage(packet: BasePacket?) {
        packet?.let { messages.offer(it) }
    }

    fun subscribeMessageFlow(): Flow<BasePacket> = messages.asFlow()

    /** Sends the packet to every connected device and waits for the first reply that [filter] accepts. */
    suspend fun sendMessageAwaitResponseAsync(packet: BasePacket, filter: (BasePacket) -> Boolean): BasePacket {
        val replies = messages.openSubscription()
        try {
            channelGroup.writeAndFlush(Parser.gson.toJson(packet))
            return withTimeout(RESPONSE_TIMEOUT) {
                var reply = replies.receive()
                while (!filter(reply)) reply = replies.receive()
                reply
            }
        } finally {
            replies.cancel()
        }
    }
}
