/*
 * Sends and receives protocol packets over one BLEDevice and handles the acknowledgement
 * handshake. Outgoing packets are encoded by FrameEncoder. Packets that need a device ACK are
 * registered in waitAckPacketMap and resent until onMessageArrived completes their deferred with a
 * matching AckPacket. Incoming bytes are decoded by FrameDecoder and broadcast on a shared flow.
 * Packets that ask for an app ACK are answered automatically. sendMessageAwaitResponseAsync
 * subscribes to that flow before sending, so it pairs a request with the first reply that matches
 * a filter.
 */
package com.android.lib.ble.api

import com.android.lib.ble.extensions.PacketId
import com.android.lib.ble.extensions.WaitAckPacketStruct
import com.android.lib.ble.extensions.needAppAck
import com.android.lib.ble.extensions.needDeviceAck
import com.android.lib.ble.handle.FrameDecoder
import com.android.lib.ble.handle.FrameEncoder
import com.android.lib.ble.packet.ByteConvertUtils
import com.android.lib.ble.service.BLEDevice
import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.packet.AckPacket
import com.galronix.survey.lib.protocol.packet.app.operation.WifiConnectPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.NetworkStatusPacket
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacket
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/** ACK超时(毫秒)与重发次数 */
const val ACK_TIMEOUT: Long = 3000
/**
 * Together these cap a device-acked send at three writes and about 9000 ms of waiting before
 * TimeoutException.
 */
const val ACK_REPEAT_COUNT = 3

class DevClient(val bleDevice: BLEDevice) : IDevClient {
    /**
     * No replay, so only collectors already subscribed when a packet arrives will see it.
     */
    private val messageChannel =
        MutableSharedFlow<BasePacket>(extraBufferCapacity = 1000) // 用来收集收到的消息

    /**
     * Keyed by message number and type of the sent packet. Each key has at most one pending send.
     */
    private val waitAckPacketMap: ConcurrentHashMap<PacketId, WaitAckPacketStruct> = ConcurrentHashMap()

    override suspend fun sendMessageAsync(message: BasePacket) {
        // Stamped on every send, including retries of the same encoded bytes and automatic ACKs.
        message.timestamp = System.currentTimeMillis()
        val messageData = FrameEncoder.generateData(message)
        ByteConvertUtils.bytesToHexString(messageData)
        Log.e("DevClient" , "send ${message.javaClass.simpleName}: ${describeOutgoing(message)}")
        if (!message.needDeviceAck()) {
            bleDevice.writeData(messageData)
            return
        }
        Log.e("DevClient" , "need device ack")
        val packetId = PacketId(message.messageNumber, message.messageType)
        val waitAckPacketStruct = waitAckPacketMap[packetId]
        // A second send with the same PacketId cancels the earlier waiter, whose await then fails
        // with cancellation.
        waitAckPacketStruct?.completableFuture?.cancel()
        val completableFuture = CompletableDeferred<BasePacket>()
        val newWaitAckPacket = WaitAckPacketStruct(message, completableFuture)
        waitAckPacketMap[packetId] = newWaitAckPacket
        var ack: BasePacket? = null
        for (i in 0 until ACK_REPEAT_COUNT) {
            bleDevice.writeData(messageData)
            // A null result means this attempt timed out, so the same bytes are written again.
            ack = withTimeoutOrNull(ACK_TIMEOUT) { completableFuture.await() }
            if (ack != null) {
                break
            }
        }
        if (ack == null) {
            completableFuture.completeExceptionally(TimeoutException())
            // The two-argument remove deletes the entry only if it still holds this struct,
            // leaving a newer same-id send registered.
            waitAckPacketMap.remove(packetId, newWaitAckPacket)
            throw TimeoutException()
        }
        waitAckPacketMap.remove(packetId, newWaitAckPacket)
    }

    override suspend fun sendMessageAwaitResponseAsync(
        message: BasePacket,
        responseFilter: suspend (BasePacket) -> Boolean
    ): BasePacket = coroutineScope {
        // Started lazily, so it cannot write before the receiver below has subscribed.
        val sendJob = launch(start = CoroutineStart.LAZY) {
            try {
                sendMessageAsync(message)
            } catch (ex: Exception) {
                Log.e("DevClient", "sendMessageAsync ex:$ex")
            }
        }

        // UNDISPATCHED runs up to the flow subscription at once, so a reply arriving right after
        // the write is not missed.
        val receivePacketDeferred = async(start = CoroutineStart.UNDISPATCHED) {
            // 接收响应的job
            receiveMessageAsFlow()
                .first { responseFilter(it) } // 过滤所有BasePacket，只接收第一个符合条件的响应

        }

        sendJob.start()
        receivePacketDeferred.await()

    }


    /**
     * Frames that FrameDecoder cannot decode, returning null, are dropped silently.
     */
    override fun onMessageArrived(message: ByteArray) {
        FrameDecoder.decode(message)?.let { realMessage ->
            // 使用tryEmit, 发送到消息通道，其他协程可以从中读取消息
            if (!messageChannel.tryEmit(realMessage)) {
                // When the 1000-slot buffer is full, the packet is emitted from a new coroutine.
                // It may then reach collectors after later packets.
                GlobalScope.launch { messageChannel.emit(realMessage) }
            }

            Log.e("DevClient","receive ${realMessage.javaClass.simpleName}: ${Gson().toJson(realMessage)}")
            if (realMessage is AckPacket) {
                // 应答包
                val packetId = PacketId(realMessage.messageNumber, realMessage.messageType - 1)
                Log.e("DevClient" , "waitAckPacketMap[packetId] is Nil?:${waitAckPacketMap[packetId] == null}")
                waitAckPacketMap[packetId]?.completableFuture?.complete(realMessage)
                // ACKs never trigger an app ACK of their own.
                return@let
            }

            if (realMessage.needAppAck()) {
                // 收到需要应答的包，发送Ack包
                val ack = AckPacket.ackFromPacket(realMessage)
                // Sent on a new coroutine because this callback is not suspending.
                GlobalScope.launch {
                    sendMessageAsync(ack)
                }
            }
        }

    }


    override fun receiveMessageAsFlow(): Flow<BasePacket> {
        return messageChannel
    }

    /**
     * For Wi-Fi connect packets only the number and type are logged, which keeps the ssid and
     * password out of the log.
     */
    private fun describeOutgoing(message: BasePacket): String =
        if (message is WifiConnectPacketImpl) {
            "{messageNumber=${message.messageNumber}, messageType=${message.messageType}}"
        } else {
            Gson().toJson(message)
        }


    /**
     * 发送WiFi账号密码，连接wifi
     */
    suspend fun connectWifi(ssid: String, password: String, timeoutMillis: Long): BasePacket {
        val packet = WifiConnectPacketImpl()
        packet.ssid = ssid
        packet.password = password
        // Throws TimeoutCancellationException if no matching reply comes within timeoutMillis, and
        // the send coroutine is cancelled with it.
        return withTimeout(timeoutMillis) {
            sendMessageAwaitResponseAsync(packet) {
                when (it) {
                    is OperationCommandResponsePacket -> {
                        // A command response of 0 is ignored, so the call keeps waiting for
                        // another reply.
                        it.commandResponse.toInt() != 0
                    }
                    is NetworkStatusPacket -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }

    }


}
