/*
 * Suspend helpers that drive one BLE survey device, usually DevManager.currentDev, through request
 * and reply exchanges. Each helper builds a protocol packet, sets its device ID and message type,
 * and sends it. Most of them then wait, under a coroutine timeout, for the first matching reply
 * from sendMessageAwaitResponseAsync or receiveMessageAsFlow; sendSetting and setAsCommHub only
 * send. startSurvey and stopSurvey both turn an OperationCommandResponsePacket into a ProgressMsg
 * through getResponseStr. Most failures are logged under TAG and become null, a fallback pair or
 * no emission rather than an exception.
 */
package com.android.lib.ble.extensions

import android.content.Context
import android.util.Pair
import androidx.lifecycle.liveData
import com.android.lib.ble.R
import com.android.lib.ble.StaticObj
import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.bean.CHType
import com.android.lib.ble.bean.GeoPoint
import com.android.lib.ble.bean.ProgressMsg
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.lib.encrypt.Encrypt
import com.galronix.survey.lib.protocol.packet.AckPacket
import com.galronix.survey.lib.protocol.packet.app.LocalModeCommandPacketImpl
import com.galronix.survey.lib.protocol.packet.app.PairRequestPacketImpl
import com.galronix.survey.lib.protocol.packet.app.SyncPacketImpl
import com.galronix.survey.lib.protocol.packet.app.SystemSettingPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.StartSurveyPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.StopSurveyPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.BTAuthResponsePacket
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacket
import com.galronix.survey.lib.protocol.packet.dev.DeviceSettingPacket
import com.galronix.survey.lib.protocol.packet.dev.LocalModeCommandResponsePacket
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacket
import com.tencent.mars.xlog.Log
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Log tag used by the helpers below; the first log line in syncDev uses "BLEDevice" instead.
 */
val TAG = "SurveyPointExt"

/** 同步设备，等待设备设置回复*/
suspend fun syncDev() {
    Log.e("BLEDevice", "sync device:${DevManager.currentDev?.devClint?.bleDevice?.deviceMac}")
    // Makes up to three attempts, each with its own 20-second window. A null currentDev makes
    // every pass do nothing, and after three failed attempts the function returns with no signal
    // to the caller.
    for (i in 0..2) {
        // 重试
        try {
            // 发送同步请求，等待设备设置包
            DevManager.currentDev?.run {
                // withTimeoutOrNull gives null once the 20 seconds pass, so a silent device moves
                // on to the next attempt instead of throwing.
                val setting = withTimeoutOrNull(20_000) {
                    val sendmsg = SyncPacketImpl().apply {
                        this.deviceID = this@run.devID
                        this.messageType = 197
                        this.messageNumber = 1
                    }
                    // The predicate skips every other incoming packet, so only a
                    // DeviceSettingPacket completes the wait.
                    return@withTimeoutOrNull this@run.sendMessageAwaitResponseAsync(sendmsg) {
                        it is DeviceSettingPacket
                    }
                }
                if (setting != null) {
                    // This non-local return leaves syncDev itself, not just the run block, so no
                    // further attempts are made.
                    return
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "sync ex:$e")
        }
    }
}

/** 配对*/
suspend fun pair(deviceId: Int) = coroutineScope {
    try {
        // With no connected device the whole scope returns null. Otherwise the result is the
        // authResult of the device's BTAuthResponsePacket, or null on timeout or exception.
        val dev = DevManager.currentDev ?: return@coroutineScope null
        withTimeoutOrNull(10_000) {
            // Sending and waiting run as sibling coroutines inside one 10-second window. A failed
            // send is only logged, and the wait below keeps running until the limit.
            launch {
                try {
                    // 1. 请求配对
                    val cmdPacket = PairRequestPacketImpl().apply {
                        this.deviceID = deviceId.toLong()
                        this.messageType = 224
                        this.encryptionMethod = 2
                        // 加密消息固定 60 字节
                        val msg = ByteArray(60)
                        // The 60-byte buffer is filled by Encrypt.encryptData. The bytes are
                        // copied into the packet only when it reports a positive length; otherwise
                        // the packet is sent without encryptedMsg being set here.
                        val len = Encrypt.encryptData(deviceId, msg)
                        if (len > 0) {
                            val arr = ArrayList<Int>(msg.size)
                            for (r in msg) {
                                // Each signed byte is widened with its sign, so a byte 0xF0
                                // becomes -16. encryptedMsgSize is set from the buffer size (60),
                                // not from len.
                                arr.add(r.toInt())
                            }
                            this.encryptedMsg = arr.toIntArray()
                            this.encryptedMsgSize = msg.size
                        }
                    }
                    dev.sendMessageAsync(cmdPacket)
                } catch (e: Exception) {
                    Log.e(TAG, "send pair request ex:$e")
                }
            }
            // 等待（接收）
            val passResult = async {
                val authResponse = dev.receiveMessageAsFlow()
                    .first { it is BTAuthResponsePacket }
                return@async authResponse as BTAuthResponsePacket
            }
            // await suspends until the auth response arrives. If the 10 seconds run out first,
            // both children are cancelled and pair returns null.
            return@withTimeoutOrNull passResult.await().authResult
        }
    } catch (e: Exception) {
        Log.e(TAG, "pair ex:$e")
        null
    }
}

/** 发送本地模式指令*/
suspend fun Dev.sendLocalModeCommand(
    cmd: Int
): LocalModeCommandResponsePacket? {
    Log.e(TAG, "sendLocalModeCommand cmd=$cmd")
    // This helper has no try/catch, so exceptions other than the timeout reach the caller.
    return withTimeoutOrNull(10_000) {
        // 发送本地模式指令，等待同一命令的回复
        val sendmsg = LocalModeCommandPacketImpl().apply {
            this.messageType = 203
            this.command = cmd
            this.deviceID = this@sendLocalModeCommand.devID
            this.messageNumber = 1
        }
        val packet = this@sendLocalModeCommand.sendMessageAwaitResponseAsync(sendmsg) {
            // Matching on command as well keeps a reply to a different local-mode command from
            // being taken as the reply to this one.
            it is LocalModeCommandResponsePacket && it.command == cmd
        }
        return@withTimeoutOrNull packet as LocalModeCommandResponsePacket
    }
}

/** 发送系统设置包给设备*/
suspend fun sendSetting() {
    try {
        DevManager.currentDev?.run {
            val systemSettingPacket = SystemSettingPacketImpl().apply {
                deviceID = this@run.devID
                messageType = 195
                messageNumber = 1
                operationMode = 1
                // Maps StaticObj.chType to a setting value: common gives 16, high gives 32, RTK
                // gives 64, and any other type falls back to 16. The result is then widened to
                // Long.
                setting = when (StaticObj.chType) {
                    CHType.getCH_COMMON() -> {
                        16
                    }
                    CHType.getCH_HIGH() -> {
                        32
                    }
                    CHType.getCH_RTK() -> {
                        64
                    }
                    else -> {
                        16
                    }
                }.toLong()
            }
            this.sendMessageAsync(systemSettingPacket)
        }
    } catch (e: Exception) {
        // A TimeoutException from the send starts one more full call by recursion. The exception
        // is still logged after that call returns.
        if (e is TimeoutException) {
            sendSetting()
        }
        Log.e(TAG, "sendSetting ex:$e")
    }
}

/** 发送系统设置包，将设备设为通信中心*/
suspend fun setAsCommHub() {
    try {
        DevManager.currentDev?.run {
            val systemSettingPacket = SystemSettingPacketImpl().apply {
                deviceID = this@run.devID
                messageType = 195
                messageNumber = 1
                // Mode 0x10 with setting 1 shl 16 (65536) sets this packet apart from sendSetting,
                // which uses mode 1 with 16, 32 or 64.
                operationMode = 0x10
                setting = 1L shl 16
            }
            this.sendMessageAsync(systemSettingPacket)
        }
    } catch (e: Exception) {
        if (e is TimeoutException) {
            setAsCommHub()
        }
        Log.e(TAG, "setAsCommHub ex:$e")
    }
}

/** 发送开始测量指令*/
suspend fun startSurvey(context: Context): Pair<Int, GeoPoint> {
    try {
        // With no device, !! throws a NullPointerException, which the catch below turns into (13,
        // GeoPoint()).
        val currentDev = DevManager.currentDev!!
        // A single 30-second window covers both the command reply and the later position packet.
        return withTimeoutOrNull(30_000) {
            currentDev.let { dev ->
                // 发送 START 命令给设备
                val sendmsg = StartSurveyPacketImpl().apply {
                    this.deviceID = dev.devID
                    this.messageType = 201
                }
                val packet = dev.sendMessageAwaitResponseAsync(sendmsg) {
                    it is OperationCommandResponsePacket && it.command == 1
                }
                (packet as OperationCommandResponsePacket).getResponseStr(context)
                    .takeIf { it.isTerminate }?.let {
                        // Every result with isTerminate set shows its message as a toast and ends
                        // with code 85, before any position is awaited.
                        ToastUtils.showShort(it.msg)
                        // 终止
                        return@withTimeoutOrNull Pair(85, GeoPoint())
                    }
                // 等待定位信息，并检查定位精度
                val startPacket = dev.receiveMessageAsFlow().first {
                    it is DevicePositionPacket && it.devPositionType == 2
                } as DevicePositionPacket
                // && binds tighter than ||, so each chType is checked against its own minimum
                // accuracy level: common needs at least 1, high at least 2, RTK at least 3. For
                // example, high with level 1 gives false, and any other chType is always false.
                val result = StaticObj.chType == CHType.getCH_COMMON() &&
                        startPacket.positionAccuracyLevel >= 1 ||
                        StaticObj.chType == CHType.getCH_HIGH() &&
                        startPacket.positionAccuracyLevel >= 2 ||
                        StaticObj.chType == CHType.getCH_RTK() &&
                        startPacket.positionAccuracyLevel >= 3
                when (result) {
                    true -> {
                        // The success code 14 carries the packet's latitude and longitude; the
                        // first GeoPoint argument is null and the last is an empty string.
                        return@withTimeoutOrNull Pair(
                            14,
                            GeoPoint(
                                null,
                                startPacket.latitude,
                                startPacket.longitude,
                                ""
                            )
                        )
                    }
                    false -> {
                        ToastUtils.showShort(R.string.tts_accuracy_not_enough)
                        return@withTimeoutOrNull Pair(85, GeoPoint())
                    }
                }
            }
        }.run {
            // null here means the 30-second window ran out, which maps to code 13, the same code
            // an exception gives.
            if (this == null) {
                Log.e(TAG, "startSurvey result == null")
                Pair(13, GeoPoint())
            } else {
                this
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "startSurvey ex:$e")
        return Pair(
            13, GeoPoint()
        )
    }
}

/**
 * Maps the device's commandResponse code to a localized ProgressMsg. 0 is the only code built
 * without passing true for the terminate flag, and unknown codes give an empty message with
 * isTerminate true.
 */
fun OperationCommandResponsePacket.getResponseStr(context: Context): ProgressMsg {
    return when (commandResponse) {
        0 -> ProgressMsg(context.getString(R.string.accept_operation_command))
        1 -> ProgressMsg(context.getString(R.string.reject_not_ready),
            true)
        2 -> ProgressMsg(context.getString(R.string.reject_not_allow),
            true)
        3 -> ProgressMsg(context.getString(R.string.reject_is_incorrect),
            true)
        4 -> ProgressMsg(context.getString(R.string.reject_internal_error),
            true)
        254 -> ProgressMsg(context.getString(R.string.command_invalid),
            true)
        255 -> ProgressMsg(context.getString(R.string.command_not_available),
            true)
        else -> ProgressMsg(msg = "", isTerminate = true)
    }
}

/**
 * Returns a LiveData that emits ProgressMsg values; the liveData builder runs this block once the
 * LiveData gets an active observer.
 */
suspend fun stopSurvey(context: Context) = liveData<Any> {
    DevManager.currentDev.let { dev ->
        if (dev == null) {
            // With no device there is a single terminating emission, and nothing is sent.
            emit(
                ProgressMsg(
                    context.getString(R.string.tts_not_connected_mapping_device),
                    true
                )
            )
        } else {
            try {
                // The 5-second limit covers both the ack and the collection. collect does not end
                // on its own, so every command-2 response that arrives within the window is
                // emitted before the timeout stops it silently.
                withTimeoutOrNull(5_000) {
                    // 发送 STOP 命令给设备
                    val sendmsg = StopSurveyPacketImpl().apply {
                        this.deviceID = dev.devID
                        this.messageType = 201
                    }
                    dev.sendMessageAwaitResponseAsync(sendmsg) {
                        // The STOP request counts as accepted only on an AckPacket with
                        // messageType 202; only after that does the code start listening for
                        // operation responses.
                        it is AckPacket && it.messageType == 202
                    }
                    dev.receiveMessageAsFlow().filter {
                        it is OperationCommandResponsePacket && it.command == 2
                    }.collect {
                        emit((it as OperationCommandResponsePacket).getResponseStr(context))
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "stopSurvey ex:$e")
            }
        }
    }
}
