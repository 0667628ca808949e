/*
 * Contract for a DGPS connection manager holding an integer state, the current BaseStation and one
 * listener. connectDGPS opens a link from a position, a type and a listener, and disconnectDGPS
 * closes it with a reason code. Position updates go through onPositionChanged and sendGPGGA,
 * frames through writePacket, and the model calls return RxJava Observables.
 */
package com.galronix.app.dgps

import android.content.Context

import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.remote.service.bean.BaseStation

import io.reactivex.Observable

interface DGPSService {

    fun getState(): Int
    fun setState(state: Int)
    fun disconnectDGPS(disconnectState: Int)
    fun getBaseStation(): BaseStation?
    fun setBaseStation(baseStation: BaseStation?)
    fun setListener(listener: DGPSListener?)
    fun getListener(): DGPSListener?

    fun connectDGPS(context: Context, latitude: Double, longitude: Double, type: Int,
                    listener: DGPSListener)

    /**
     * 经纬度变化
     *
     * @param latitude 纬度
     * @param longitude 经度
     */
    fun onPositionChanged(latitude: Double, longitude: Double)

    fun sendGPGGA(gpgga: String)

    fun setModelId(modelId: Int): Observable<Boolean>

    fun queryModelId(): Observable<Int>

    fun writePacket(packet: BSPacket)

}
