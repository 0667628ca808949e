/*
 * Holds the same status fields as DeviceStatusPacket minus battRemainMin, matching the 13-byte
 * body that DeviceStatusPacket0Impl reads and writes.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

// 0x83 = 1000 0011
abstract class DeviceStatusPacket0 : BasePacket() {
    var serviceStatus: Long = 0 //service_status DWORD
    var networkQuality = 0 //network_quality
    var operationMode = 0 //operation_mode
    var operationSetting: Long = 0 //operation_setting
    var batteryVoltage = 0 //电池电压
    var battsoc = 0 //电池百分比 (0~100)
}
