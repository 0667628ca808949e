/*
 * Wraps a DevClient and keeps a live picture of one device from the packets that client decodes.
 * Dev also implements IDevClient by passing every call straight to that client. On construction it
 * starts a coroutine on the Main dispatcher that collects every incoming packet. Each packet
 * updates devID and workTime and pushes the time to timeFlow. The packet's type then decides which
 * holder receives it: position, fault, setting or localMode. Callers read those holders, or
 * subscribe to timeFlow and deviceSettingFlow for changes.
 */
package com.android.lib.ble.api

import com.galronix.survey.lib.protocol.base.BasePacket
import com.tencent.mars.xlog.Log
import io.netty.buffer.ByteBufAllocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** 设备封装
 * 由[DevClient]收发相应的数据
 */
class Dev(val devClint: DevClient) : IDevClient {

    /**
     * Replaced by the deviceID of every received packet, so it reflects the most recent sender.
     */
    var devID: Long = 0
        private set

    //本地/远程状态
    var localMode = 0

    var workTime = 0L
        private set

    //飞行位置
    val devicePosition = DevPosition(this)

    val deviceSetting = DevSetting(this)

    /** 获取设备码(低24位) */
    val deviceCode: Long
        get() = devID and 0xFFFFFF


    /** 获取设备的型号码 */
    val typeId: Long
        get() = devID shr 24

    /** 获取设备的序列号
     * 低24位按字节倒序 */
    val serialNum: Long
        get() {
            // Worked example: if the low 24 bits are 0x123456, the little-endian write stores
            // bytes 56 34 12 00. The big-endian read gives 0x56341200, and masking and shifting by
            // 8 yields 0x563412.
            val sn = (devID and 0xFFFFFF).toInt()
            // Both buffers come from Netty's allocator and are released in finally, so they are
            // returned even if a read throws.
            val b1 = ByteBufAllocator.DEFAULT.buffer(4)
            val b2 = ByteBufAllocator.DEFAULT.buffer(4)
            try {
                b1.writeIntLE(sn)
                b2.writeBytes(b1, 0, 4)
                return (b2.readUnsignedInt() and 0xFFFFFF00) shr 8
            } finally {
                b1.release()
                b2.release()
            }
        }

    //时间更新flow
    val timeFlow = MutableSharedFlow<Long>(0, 16)

    //设备飞控参数更新flow
    val deviceSettingFlow = MutableSharedFlow<DevSetting>(0, 16)

    val devFault = DevFault(this)

    init {
        // Runs for the life of the process in GlobalScope. Packets are handled one at a time, in
        // arrival order.
        GlobalScope.launch(Dispatchers.Main) {
            devClint.receiveMessageAsFlow().collect { p ->
                devID = p.deviceID

                //更新时间
                workTime = p.timestamp
                timeFlow.tryEmit(workTime)

                //根据不同的报文,同步给不同的属性值
                if (p is com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacket) {
                    devicePosition.acceptPacket(p)
                } else if (p is com.galronix.survey.lib.protocol.packet.dev.DevicePositionNoAckPacket) {
                    devicePosition.acceptPacket(p)
                }
                else if (p is com.galronix.survey.lib.protocol.packet.dev.DeviceFaultPacket) {
                    devFault.acceptPacket(p)
                } else if (p is com.galronix.survey.lib.protocol.packet.dev.DeviceSettingPacket) {
                    //devSetting收发
                    Log.e("DeviceSettingPacket", "deviceSettingFlow try emit deviceSetting")
                    deviceSetting.acceptPacket(p)
                    // Uses emit, not tryEmit, so a full buffer suspends this collector and delays
                    // every later packet until setting subscribers catch up.
                    deviceSettingFlow.emit(deviceSetting)

                } else if (p is com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket2) {
                    localMode = p.localMode
                }
            }
        }
    }

    //最近更新设备飞控设置事件
    fun receiverDevSettingAsFlow(stick: Boolean = true): Flow<DevSetting> {
        // With stick true, a new collector first gets the current deviceSetting and then every
        // later update. With stick false it gets only updates emitted after it subscribes.
        return if (stick) {
            flow {
                emit(deviceSetting)
                emitAll(deviceSettingFlow)
                deviceSettingFlow.onCompletion { }
            }
        } else {
            deviceSettingFlow
        }
    }

    /**
     * Inverse of typeId and deviceCode: generateId(5, 0x123456) gives 0x05123456. A uavType of
     * 0x80 or above sets the sign bit of the Int result.
     */
    fun generateId(uavType: Int, deviceCode: Int): Int {
        return (uavType and 0xFF) shl 24 or (deviceCode and 0xFFFFFF)
    }

    override fun onMessageArrived(message: ByteArray) {
        devClint.onMessageArrived(message)
    }

    override fun receiveMessageAsFlow(): Flow<BasePacket> {
        return devClint.receiveMessageAsFlow()
    }

    override suspend fun sendMessageAsync(message: BasePacket) {
        devClint.sendMessageAsync(message)
    }

    override suspend fun sendMessageAwaitResponseAsync(
        message: BasePacket,
        responseFilter: suspend (BasePacket) -> Boolean
    ): BasePacket {
        return devClint.sendMessageAwaitResponseAsync(message, responseFilter)
    }
}
