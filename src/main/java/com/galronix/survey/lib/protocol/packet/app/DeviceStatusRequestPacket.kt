package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>请求设备状态包/心跳包(App发送)</h1>
 *
 */
abstract class DeviceStatusRequestPacket : BasePacket()
