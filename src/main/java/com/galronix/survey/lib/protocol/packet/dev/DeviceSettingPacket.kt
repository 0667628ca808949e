/*
 * Holds device setting fields; setting is a Long so that a 32-bit unsigned value decodes without
 * turning negative.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

// 0x81 = 1000 0001
abstract class DeviceSettingPacket : BasePacket() {
    var firmwareVersion = 0
    var protocolNum = 0
    var operationMode = 0 //  operationmode

    /* 32bit operationmode的配置参数  */
    var setting: Long = 0
    var remainingTime = 0 //剩余时间
}
