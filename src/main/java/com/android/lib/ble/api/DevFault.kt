/*
 * Tracks the device's latest fault codes and tells observers when the set changes. Dev passes each
 * fault packet to acceptPacket, which compares the new list with the previous one. On a change it
 * records a timestamped copy and notifies both the shared flow and the listener.
 */
package com.android.lib.ble.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.flow.MutableSharedFlow

class DevFault constructor(val dev: Dev) {
    //通知监听
    var listener: IFaultCodeListener? = null

    var preFaultCodes: ArrayList<String>? = null

    //最新反馈的错误码集合
    var faultCodes: ArrayList<String> = ArrayList()

    /**
     * Replay of 1 lets a new LiveData subscriber get the latest state at once.
     */
    private val faultCodeFlow = MutableSharedFlow<DevFault>(1, 100)

    //按上报时间记录的错误码
    var map = HashMap<Long, ArrayList<String>>()

    fun acceptPacket(p: com.galronix.survey.lib.protocol.packet.dev.DeviceFaultPacket) {

        faultCodes = p.errorCodes

        //判断错误码是否有更新
        if (isFaultCodeChanged()) {
            // Two changes in the same millisecond share one key, so the later list overwrites the
            // earlier one.
            map[System.currentTimeMillis()] = p.errorCodes
            faultCodeFlow.tryEmit(this)
            listener?.onFaultCodeChanged(dev, this)
        }
        preFaultCodes = faultCodes
    }

    fun subscribeFaultCode(): LiveData<DevFault> {
        return liveData {
            emitSource(faultCodeFlow.asLiveData())
        }
    }

    /***
     *  与之前上报的错误码比较是否改变
     */
    private fun isFaultCodeChanged(): Boolean {
        // The check ignores order and only partly accounts for duplicates. For example, [A,A,B]
        // after [A,B,B] has the same size and passes containsAll, so it counts as unchanged.
        return when {
            preFaultCodes == null -> true
            preFaultCodes?.size != faultCodes.size -> true
            preFaultCodes?.containsAll(faultCodes) == false -> true
            else -> false
        }
    }
}
