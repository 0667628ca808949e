package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>本地模式控制（数传）</h1>
 *
 * */
abstract class LocalModeCommandPacket : BasePacket() {

    /**
     * 操作命令
     */
    var command = 0

    /**
     * 模型模式
     */
    var modelMode = 0

    /**
     * 模型群ID
     */
    var modelGroupId: Long = 0

}
