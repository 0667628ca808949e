package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>同步数据包(App发送)</h1>
 *
 */
abstract class SyncPacket : BasePacket()
