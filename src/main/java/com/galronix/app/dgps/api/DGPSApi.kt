/*
 * Gives one entry object for the differential GPS feature: it sets up the BLE library, makes two
 * Retrofit-backed HTTP calls for base station status and connection reporting, and passes every
 * connect, disconnect, position, state and module-id request straight to DGPSManager. It keeps no
 * state of its own, so connection state lives in DGPSManager, and BLE setup happens only when
 * initBLE is called.
 */
package com.galronix.app.dgps.api

import android.app.Application
import android.content.Context

import com.clj.fastble.BleManager
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.dgps.ble.BLEConfig
import com.galronix.app.dgps.remote.service.BaseStationService
import com.galronix.lib.retrofit.extension.bean.BaseResponse

import io.reactivex.Observable

/**
 * Integer ids for the four DGPS modes, declared at top level so callers can compare against them
 * without going through the object.
 */
const val DGPS_ONLINE_MODEL = 0
const val DGPS_BLE_MODEL = 1
const val DGPS_QX_MODEL = 2
const val DGPS_DOCOMO_MODEL = 3


object DGPSApi {



    fun initBLE(application: Application){
        BleManager.getInstance().init(application)
        // Applies the write split size and the operation timeout from BLEConfig to the shared
        // BleManager right after init.
        BleManager.getInstance().setSplitWriteNum(BLEConfig.splitWriteNum)
                .setOperateTimeout(BLEConfig.OPERATION_TIMEOIT)
    }


    /**
     * 获取基站状态
     * */
    fun getBaseStationStatus(baseStationId: Int): Observable<BaseResponse<BaseStationInfo>> {
        // Asks the info Retrofit holder for a BaseStationService bound to the info URL on every
        // call, and returns the status wrapped in BaseResponse.
        return DGPSConfig.dgpsInfoRetrofit.getService(
            DGPSConfig.DGPS_INFO_URL,
            BaseStationService::class.java
        ).getBaseStationStatus(baseStationId)
    }



    /**
     * 上报无人机与基站的连接
     * */
    fun reportUavConn(baseId: Int, mac: String, deviceCodes: String, type: String): Observable<BaseResponse<String>> {
        // Uses a separate Retrofit holder and the report URL, so reporting and status queries are
        // configured independently.
        return DGPSConfig.dgpsReportRetrofit.getService(
            DGPSConfig.DGPS_REPORT_URL,
            BaseStationService::class.java
        ).reportUavConn(baseId, mac, deviceCodes, type)
    }

    fun connectDGPS(context:Context,latitude:Double, longitude:Double, type:Int, listener: DGPSListener) {
        DGPSManager.connectDGPS(context,latitude, longitude,type,listener)
    }

    fun connectOnlineDGPS(context:Context,latitude:Double, longitude:Double, type:Int, listener: DGPSListener) {
        DGPSManager.connectOnlineDGPS(context,latitude, longitude,type, listener)
    }

    /**
     * The BLE entry point delegates to connectOfflineDGPS, so BLE takes the offline connection
     * path in DGPSManager.
     */
    fun connectBleDGPS(context:Context,latitude:Double, longitude:Double, type:Int,listener: DGPSListener) {
        DGPSManager.connectOfflineDGPS(context,latitude, longitude,type, listener)
    }

    fun disconnectDGPS(){
        DGPSManager.disconnectDGPS()
    }

    fun getDGPSModel(context:Context): Int {
        return DGPSManager.currentDGPSModel(context)
    }

    fun onUavPositionChanged(latitude: Double,longitude: Double){
       DGPSManager.changeUavPosition(latitude,longitude)
    }




    fun isDGPSDisconnected() = DGPSManager.isDGPSDisconnected()


    fun isDGPSConnected() = DGPSManager.isDGPSConnected()

    fun isDGPSConnecting() = DGPSManager.isDGPSConnecting()


    /**
     * 查询设备型号id
     * */
    fun queryModuleId(): Observable<Int> {
        return DGPSManager.queryModuleId()
    }

    /**
     * Returns an Observable of whether DGPSManager accepted the new module id; queryModuleId reads
     * the id back.
     */
    fun setModuleId(modelId: Int): Observable<Boolean> {

        return DGPSManager.setModuleId(modelId)

    }

}
