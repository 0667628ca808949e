/*
 * Holds status fields, including battery remaining time, voltage and state of charge; the two Long
 * fields leave room for unsigned 32-bit values.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class DeviceStatusPacket : BasePacket() {
    var serviceStatus: Long = 0 //service_status
    var networkQuality = 0 //network_quality
    var operationMode = 0 //operation_mode
    var operationSetting: Long = 0 //operation_setting
    var battRemainMin = 0 // 电池剩余时间
    var batteryVoltage = 0 //电池电压
    var battsoc = 0 //电池百分比 (0~100)
}
