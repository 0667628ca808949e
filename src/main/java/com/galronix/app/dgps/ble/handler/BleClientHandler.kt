/*
 * Hands inbound data to the DGPS listener and records the base station's identity. Raw byte arrays
 * go to onDGPSDataRecive. Decoded packets first update baseStationDevice's id and timestamp, then
 * go to onBaseStationInfoRecive. Reads go no further than here, and writes go to the nearest
 * parent WriterHandler.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.BaseStationDevice
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.ReaderHandler
import com.galronix.app.dgps.ble.pipline.WriterHandler
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

class BleClientHandler(pipline: BlePipline, val dgpsListener: DGPSListener, val baseStationDevice: BaseStationDevice): BleChannelHandler(pipline), ReaderHandler<Any>, WriterHandler<Any> {

    val TAG = "BleClientHandler"

    /**
     * Runs the base channel-active handling before logging.
     */
    override fun fireChannelActive(bleGatt: BLEGatt) {
        super.fireChannelActive(bleGatt)
        Log.e(TAG, "on channel active")
    }

    override fun read(bleGatt: BLEGatt, data: Any) {

        if(data is ByteArray) {
            dgpsListener.onDGPSDataRecive(data)
        } else if(data is BSPacket) {
            // Set before the callback so the listener sees the current values. Every packet type,
            // acks included, overwrites them.
            baseStationDevice.baseStationId = data.baseStationId
            baseStationDevice.timestamp = data.timeStamp
            dgpsListener.onBaseStationInfoRecive(data)
        }
    }

    override fun writer(bleGatt: BLEGatt, data: Any) {
        var handler = parent
        while (handler != null && handler !is WriterHandler<*>){
            handler=handler.parent
        }
        // Exceptions from parent writers are logged and swallowed, so a failed send does not reach
        // the caller.
        try {
            if(handler != null && handler is WriterHandler<*>){
                (handler as WriterHandler<Any>).writer(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }
}
