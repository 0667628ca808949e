/*
 * Registers every packet class the parser knows with PacketMatchs, keyed by message type byte,
 * minimum protocol sub-number and optional expected bytes. initProtocols has to run before
 * PacketMatchs.parsePacket; otherwise every frame outside the ack range comes back as
 * UnknowPacket. Registration order within one message type does not set priority, because each add
 * re-sorts that type's list. Calling initProtocols a second time appends every entry again.
 */
package com.galronix.survey.lib.protocol.parse

import com.galronix.survey.lib.protocol.packet.app.DeviceOperationCommandPacketImpl
import com.galronix.survey.lib.protocol.packet.app.DeviceStatusRequestPacketImpl
import com.galronix.survey.lib.protocol.packet.app.GpsDifferentialPacketImpl
import com.galronix.survey.lib.protocol.packet.app.LocalModeCommandPacketImpl
import com.galronix.survey.lib.protocol.packet.app.PairRequestPacketImpl
import com.galronix.survey.lib.protocol.packet.app.ProgramDevicePacketImpl
import com.galronix.survey.lib.protocol.packet.app.SyncPacketImpl
import com.galronix.survey.lib.protocol.packet.app.SystemSettingPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateRestartImpl
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateViaBackendPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.StartSurveyPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.StopSurveyPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.WifiConnectPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.BTAuthResponsePacketImpl
import com.galronix.survey.lib.protocol.packet.dev.BaseStationAcqStatusPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.BaseStationOperationStatusPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DataUploadProgressPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DeviceFaultPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionNoAckPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DeviceSettingPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket0Impl
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket2Impl
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.FTPInfoStatusPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.FirmwareUpdateProgressPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.LocalModeCommandResponsePacketImpl
import com.galronix.survey.lib.protocol.packet.dev.NetworkStatusPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacketImpl

/**
 * Holds no state of its own; everything it sets up lives in the PacketMatchs map.
 */
object PacketProtocols {

    /**
     * The 0x83 entries show how sub-numbers resolve. They are added as 1, 0, 2 but sorted as 2, 1,
     * 0. For a frame at protocol 1, DeviceStatusPacket2Impl is skipped because 2 > 1.
     * DeviceStatusPacketImpl is chosen only if its bodyLen equals the frame array size minus 12;
     * otherwise DeviceStatusPacket0Impl, which has no checks, is taken. At protocol 0 only
     * DeviceStatusPacket0Impl qualifies. At protocol 2 or more, DeviceStatusPacket2Impl is tried
     * first under the same size check.
     */
    fun initProtocols() {
        //// 高协议号优先
        //// 0 子号时 可以轻松扩展到 1 2 结构
        //// app-测线设备-------------------------------
        //// 勘探任务 0xC9
        PacketMatchs.addPacketMatch(StartSurveyPacketImpl::class.java, 0xC9, 0, intArrayOf(12), intArrayOf(0x01))
        // Apart from 0xC9 and 0x83, each message type below has a single entry at sub-number 0
        // with no byte checks. Any frame of that type with a non-negative protocol number
        // therefore matches it. NetworkStatusPacketImpl at 0xB0 and
        // OperationCommandResponsePacketImpl at 0x87 are registered under the same type their init
        // blocks set as messageType.
        PacketMatchs.addPacketMatch(StopSurveyPacketImpl::class.java, 0xC9, 0, intArrayOf(12), intArrayOf(0x02))

        //// WIFI连接设置 0xC9 =0xD1
        PacketMatchs.addPacketMatch(WifiConnectPacketImpl::class.java, 0xC9, 0, intArrayOf(12), intArrayOf(0xD1))
        // 程序更新重启 0xC9 =0xEF
        PacketMatchs.addPacketMatch(FirmwareUpdateRestartImpl::class.java, 0xC9, 0, intArrayOf(12), intArrayOf(0xEF))
        // 后台升级
        PacketMatchs.addPacketMatch(FirmwareUpdateViaBackendPacketImpl::class.java, 0xC9, 0, intArrayOf(12), intArrayOf(0xE0))

        //// 设备状态请求 0xC7
        PacketMatchs.addPacketMatch(DeviceStatusRequestPacketImpl::class.java, 0xC7, 0, intArrayOf(), intArrayOf())
        ////时间同步 0xC5
        PacketMatchs.addPacketMatch(SyncPacketImpl::class.java, 0xC5, 0, intArrayOf(), intArrayOf())

        //// 设备操作命令  0xC9
        PacketMatchs.addPacketMatch(DeviceOperationCommandPacketImpl::class.java, 0xC9, 0, intArrayOf(), intArrayOf())
        //// 本地模式命令  0xCB
        PacketMatchs.addPacketMatch(LocalModeCommandPacketImpl::class.java, 0xCB, 0, intArrayOf(), intArrayOf())
        //// 差分数据包  0x41
        PacketMatchs.addPacketMatch(GpsDifferentialPacketImpl::class.java, 0x41, 0, intArrayOf(), intArrayOf())
        ////服务器 配对
        PacketMatchs.addPacketMatch(PairRequestPacketImpl::class.java, 0xE0, 0, intArrayOf(), intArrayOf())
        //// 系统参数设置命令
        PacketMatchs.addPacketMatch(SystemSettingPacketImpl::class.java, 0xC3, 0, intArrayOf(), intArrayOf())
        //// 仪器编程  0xC1
        PacketMatchs.addPacketMatch(ProgramDevicePacketImpl::class.java, 0xC1, 0, intArrayOf(), intArrayOf())

        // hand-测线-------------------------------

        //// 设备状态
        PacketMatchs.addPacketMatch(DeviceStatusPacketImpl::class.java, 0x83, 1, intArrayOf(), intArrayOf())
        ////设备参数
        PacketMatchs.addPacketMatch(DeviceSettingPacketImpl::class.java, 0x81, 0, intArrayOf(), intArrayOf())
        //// 本地命令应答
        PacketMatchs.addPacketMatch(LocalModeCommandResponsePacketImpl::class.java, 0x8B, 0, intArrayOf(), intArrayOf())
        //// 操作命令 应答 0x87
        PacketMatchs.addPacketMatch(OperationCommandResponsePacketImpl::class.java, 0x87, 0, intArrayOf(), intArrayOf())
        //// 程序升级进度 0xA0
        PacketMatchs.addPacketMatch(FirmwareUpdateProgressPacketImpl::class.java, 0xA0, 0, intArrayOf(), intArrayOf())
        //-------------------------------------------------- app-测线设备-------------------------------
        //// 设备返回位置信息-------------------app-设备
        PacketMatchs.addPacketMatch(DevicePositionNoAckPacketImpl::class.java, 0x05, 0, intArrayOf(), intArrayOf())
        //-------------------------------------------------- hand-测线-------------------------------
        //// 设备状态基站
        PacketMatchs.addPacketMatch(DeviceStatusPacket0Impl::class.java, 0x83, 0, intArrayOf(), intArrayOf())
        //// 鉴权应答
        PacketMatchs.addPacketMatch(BTAuthResponsePacketImpl::class.java, 0x89, 0, intArrayOf(), intArrayOf())
        //// 上传进度
        PacketMatchs.addPacketMatch(DataUploadProgressPacketImpl::class.java, 0xA2, 0, intArrayOf(), intArrayOf())
        //// 设备故障信息
        PacketMatchs.addPacketMatch(DeviceFaultPacketImpl::class.java, 0xBA, 0, intArrayOf(), intArrayOf())
        //// 基站采集状态
        PacketMatchs.addPacketMatch(BaseStationAcqStatusPacketImpl::class.java, 0x07, 0, intArrayOf(), intArrayOf())
        //// FTP 信息
        PacketMatchs.addPacketMatch(FTPInfoStatusPacketImpl::class.java, 0xB2, 0, intArrayOf(), intArrayOf())
        //// 基站作业状态
        PacketMatchs.addPacketMatch(BaseStationOperationStatusPacketImpl::class.java, 0x06, 0, intArrayOf(), intArrayOf())
        //// 设备状态2
        PacketMatchs.addPacketMatch(DeviceStatusPacket2Impl::class.java, 0x83, 2, intArrayOf(), intArrayOf())
        //// 网络状态信息
        PacketMatchs.addPacketMatch(NetworkStatusPacketImpl::class.java, 0xB0, 0, intArrayOf(), intArrayOf())
        //// 设备位置信息
        PacketMatchs.addPacketMatch(DevicePositionPacketImpl::class.java, 0x85, 0, intArrayOf(), intArrayOf())



    }
}
