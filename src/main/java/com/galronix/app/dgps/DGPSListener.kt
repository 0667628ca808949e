/*
 * Callback contract for DGPS link events: first connection and reconnection progress, success,
 * failure with a Throwable, disconnect with an integer reason, received correction bytes, model
 * changes, read and write timeouts, and base-station info.
 */
package com.galronix.app.dgps

interface DGPSListener {
    //第一次连接    
    fun onDGPSConnecting()

    //重连是相应    
    fun onDGPSReConnecting()

    //dgps连接成功    
    fun onBaseStationConnected()

    //dgps连接失败    
    fun onDGPSFail(e: Throwable)

    //dgps连接断开    
    fun onDGPSDisconnected(onDisconnectState: Int)

    //dgps数据监听    
    fun onDGPSDataRecive(datas: ByteArray)

    //dgps新型号信息    
    fun onDGPSModelChanged(newModel: Int, oldModel: Int?)

    fun onDGPSWriteTimeout()

    fun onDGPSReadTimeout()

    //基准站信息
    fun onBaseStationInfoRecive(info: Any)
}
