/*
 * Holds the start-survey command code with a zero payload length for the Impl subclass to
 * serialize.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 * 开始测量指令包
 * 用于控制设备启动数据测量功能
 */
abstract class StartSurveyPacket : BasePacket() {

    var operationCommand: Int = OperationCommand.START_SURVEY
    var commandPayloadLength: Int = 0x00
}
