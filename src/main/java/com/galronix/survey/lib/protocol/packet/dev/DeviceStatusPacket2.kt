package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 * This is a superset of DeviceStatusPacket, adding temperature, localMode, modemGroupId and
 * modemMode.
 */
abstract class DeviceStatusPacket2 : BasePacket() {
    var serviceStatus: Long = 0 //service_status
    var temperature = 0 //temperature
    var localMode = 0 //local_mode
    var modemGroupId: Long = 0 //modem_group_id
    var networkQuality = 0 //network_quality
    var operationMode = 0 //operation_mode
    var operationSetting: Long = 0 //operation_setting
    var battRemainMin = 0 // 电池剩余时间
    var modemMode = 0 //modem mode
    var batteryVoltage = 0 //电池电压
    var battsoc = 0 //电池百分比 (0~100)
}
