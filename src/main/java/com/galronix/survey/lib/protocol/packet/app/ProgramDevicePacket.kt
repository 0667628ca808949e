package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>设备配置数据包(App发送)</h1>
 *
 */
abstract class ProgramDevicePacket : BasePacket() {

    /**
     * 设备类型ID
     */
    var deviceTypeId: Long = 0
}
