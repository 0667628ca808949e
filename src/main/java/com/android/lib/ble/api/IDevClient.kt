/*
 * Contract for a device link: raw bytes enter through onMessageArrived, parsed packets leave as a
 * flow, and a send can wait for the reply a filter accepts.
 */
package com.android.lib.ble.api

import com.galronix.survey.lib.protocol.base.BasePacket
import kotlinx.coroutines.flow.Flow

interface IDevClient {


    /**
     * 获取BLE响应结果Flow
     */
    fun receiveMessageAsFlow():Flow<BasePacket>

    fun onMessageArrived(message: ByteArray)

    suspend fun sendMessageAsync(message: BasePacket)
    suspend fun sendMessageAwaitResponseAsync(message: BasePacket, responseFilter: suspend (BasePacket)->Boolean): BasePacket

}
