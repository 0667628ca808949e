/*
 * Decodes each received chunk as GBK text and hands it to BleCommandState.notifyRead, without
 * forwarding anything further down the pipeline.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.ReaderHandler
import com.galronix.app.dgps.ble.state.BleCommandState
import com.tencent.mars.xlog.Log

import java.nio.charset.Charset

class BleStringMessageDecoder(pipline: BlePipline) : BleChannelHandler(pipline), ReaderHandler<ByteArray> {
    override fun read(bleGatt: BLEGatt, data: ByteArray) {
        // Each chunk is decoded on its own, giving one string per read call.
        val string = String(data,Charset.forName("GBK"))
        Log.e("BLEStringMessageEncoder", "read :$string")
        BleCommandState.notifyRead(string)
    }
}
