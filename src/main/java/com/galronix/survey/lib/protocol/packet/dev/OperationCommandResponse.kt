/*
 * Names the one-byte result codes a device returns for an operation command: 0x00 accepts, 0x01 to
 * 0x04 give a rejection reason, and 0xFE and 0xFF mark the command itself as invalid or not
 * supported.
 */
package com.galronix.survey.lib.protocol.packet.dev

object OperationCommandResponse {
    /**
     * 接收
     */
    const val accept: Int = 0x00
    /**
     * 拒绝因为设备状态
     */
    const val reject_device_not_ready: Int = 0x01

    /**
     * 拒绝因为命令不允许(测线点作业时不接收勘探命令)
     */
    const val reject_command_not_allow: Int = 0x02

    /**
     * 拒绝因为信息无效(如测线点号，FSP不存在)
     */
    const val reject_info_invalid: Int = 0x03
    /**
     * 拒绝因为内部数据错误
     */
    const val reject_internal_data_error: Int = 0x04
    /**
     * 无效的命令，UID未定义（如发送设备不可执行命令）
     */
    const val command_invalid: Int = 0xFE
    /**
     * 命令不可用，DCU现有程序版本不支持该命令
     */
    const val command_not_avail: Int = 0xFF

}
