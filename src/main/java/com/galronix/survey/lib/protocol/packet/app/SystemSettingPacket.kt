package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>系统配置设置包(App发送)</h1>
 *
 * */
abstract class SystemSettingPacket : BasePacket() {

    /**
     * 操作模式
     */
    var operationMode = 0

    /**
     * 设置
     */
    var setting: Long = 0

    /**
     * 群组ID
     */
    var groupId840: Long = 0
}
