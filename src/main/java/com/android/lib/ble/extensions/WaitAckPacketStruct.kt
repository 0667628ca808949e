/*
 * Pairs a packet with a CompletableDeferred whose result type is also a BasePacket.
 */
package com.android.lib.ble.extensions

import com.galronix.survey.lib.protocol.base.BasePacket
import kotlinx.coroutines.CompletableDeferred

data class WaitAckPacketStruct(
        val packet: BasePacket,
        val completableFuture: CompletableDeferred<BasePacket>
)
