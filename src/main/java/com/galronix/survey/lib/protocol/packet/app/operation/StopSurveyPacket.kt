/*
 * Holds the stop-survey command code with a zero payload length for the Impl subclass to
 * serialize.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 * 停止测量指令包
 * 用于控制设备停止数据测量功能
 */
abstract class StopSurveyPacket : BasePacket() {

    var operationCommand: Int = OperationCommand.STOP_SURVEY
    var commandPayloadLength: Int = 0x00
}
