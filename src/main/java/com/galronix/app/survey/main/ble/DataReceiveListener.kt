/*
 * Logs each chunk of bytes received over classic Bluetooth, as its length and hex form. It then
 * passes the chunk to DGpsDataHandler with a device context.
 */
package com.galronix.app.survey.main.ble

import com.android.lib.ble.IDeviceContext
import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.handle.DGpsDataHandler
import com.galronix.app.bluetooth.BluetoothSPP
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.tencent.mars.xlog.Log

internal object DataReceiveListener : BluetoothSPP.OnDataReceivedListener {
    override fun onDataReceived(bs: ByteArray?, string: String?) {
        Log.e("Bluetooth", "dateReceiveCallBack data length:" + bs!!.size)
        Log.e("Bluetooth", "dateReceiveCallBack data:" + AndroidUtils.byte2hex(bs))
        DGpsDataHandler.getInstance().onDataRead(
            object : IDeviceContext {
                override fun device(): Dev {
                    return DevManager.currentDev!!
                }
            },
            bs
        )
    }
}
