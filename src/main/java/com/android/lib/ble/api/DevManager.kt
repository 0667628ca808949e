/*
 * Tracks the single connected BLE device and offers scan and connect helpers. Both connect paths
 * build a BLEDevice, wrap it in DevClient and Dev, and publish it through setDev. When a device
 * name is known, they then pair using an id built from the name's serial number. A failed pairing
 * shows a toast and disconnects. A successful one switches the generation flags to GEN3 and syncs.
 * A background coroutine clears currentDev once that connection's disconnectFuture completes, and
 * waitDev lets callers receive the current device and every later one.
 */
package com.android.lib.ble.api

import com.android.lib.ble.R
import com.android.lib.ble.StaticObj
import com.android.lib.ble.bean.DevName
import com.android.lib.ble.bean.SurveyToolInfo
import com.android.lib.ble.extensions.pair
import com.android.lib.ble.extensions.syncDev
import com.android.lib.ble.service.BLEDevice
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.scan.BleScanRuleConfig
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

object DevManager {

    val TAG = "DevManager"

    @Volatile
    var currentDev: Dev? = null

    /**
     * Has no replay, so a collector that starts late misses devices emitted earlier; waitDev makes
     * up for this by emitting currentDev first. The extra buffer of 16 lets emit return without
     * suspending while there is room.
     */
    private var currentDevFlow = MutableSharedFlow<Dev>(extraBufferCapacity = 16)

    suspend fun disconnectCurrent() {
        currentDev?.devClint?.bleDevice?.disconnect()
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun connectBLE(
        bleDevice: BleDevice,
        notifyCallback: BleNotifyCallback?,
        gattCallback: BleGattCallback
    ): Dev? {
        // Stops any running scan before connecting; exceptions are swallowed so that a failure
        // here does not stop the connection attempt.
        try {
            BleManager.getInstance().cancelScan()
        } catch (e: Exception) {
        }
        val ble = BLEDevice(notifyCallback, gattCallback)
        if (!ble.connect(bleDevice))
            return null
        val devClint = DevClient(ble)
        val dev = Dev(devClint)
        // The device is published before pairing, so waitDev collectors see it even if pairing
        // then fails and disconnects, and the method still returns it in that case.
        DevManager.setDev(dev)
        if (bleDevice.name != null) {
            // short names carry no serial number, fall back to a default one
            var serialNum = 123
            // Only names of at least 15 characters after trimming are parsed by DevName, but the
            // untrimmed name is passed to it.
            if (bleDevice.name.trim().length >= 15) {
                val devName = DevName(bleDevice.name)
                serialNum = devName.serialNum
            }

            val id = dev.generateId(0, serialNum)
            // Waits two seconds between connecting and pairing; the mac-rule scanAndConnectBLE
            // path pairs without this wait.
            delay(2000)
            val result = pair(id)
            Log.e(TAG, "pair devId = $id result = $result")
            // Pairing succeeds only on a result of exactly 0; a null or any other code counts as
            // failure.
            if (result == null || result != 0) {
                // Toasts must be shown on the main thread, so off-main callers post the toast
                // through the RxAndroid main scheduler.
                if (Thread.currentThread().name == "main") {
                    ToastUtils.showShort(R.string.pair_fail)
                } else
                    AndroidSchedulers.mainThread().scheduleDirect {
                        ToastUtils.showShort(R.string.pair_fail)
                    }
                ble.disconnect()
            } else {
                SurveyToolInfo.currentGen = StaticObj.GEN3
                StaticObj.currGen = StaticObj.GEN3
                syncDev()
            }
        }
        // drop the current device once its connection is gone
        GlobalScope.launch {
            ble.disconnectFuture.await()
            if (DevManager.currentDev == dev) DevManager.currentDev = null
        }
        return dev
    }

    @ExperimentalCoroutinesApi
    fun scan(): Flow<BleDevice> {
        // offer returns false and drops the device when all 16 slots are full. Closing the channel
        // in onScanFinished ends the returned flow.
        val channel = Channel<BleDevice>(16)
        try {
            BleManager.getInstance().cancelScan()
        } catch (e: Exception) {
        }
        BleManager.getInstance().scan(object : BleScanCallback() {

            override fun onScanStarted(success: Boolean) {
                Log.e(TAG, "onScanStarted success:$success")

            }

            override fun onScanning(bleDevice: BleDevice?) {
                Log.e(TAG, "onScanning bleName:${bleDevice?.name} bleMac:${bleDevice?.mac}")
                if (!channel.isClosedForSend && bleDevice != null)
                    channel.offer(bleDevice)
            }

            override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {
                Log.e(TAG, "onScanFinished")
                channel.close()
            }

        })

        // consumeAsFlow can be collected only once. onCompletion cancels the scan whether the flow
        // ends normally, fails, or is cancelled early, for example when firstOrNull finds a match.
        return channel.consumeAsFlow()
            .onCompletion {
                Log.e(TAG, "scan flow onCompletion")
                try {
                    BleManager.getInstance().cancelScan()
                } catch (e: Exception) {
                }
            }
    }

    /**
     * Yields null when the scan finishes without finding the mac or when connectBLE itself returns
     * null.
     */
    @ExperimentalCoroutinesApi
    suspend fun scanAndConnectBLE(
        mac: String,
        notifyCallback: BleNotifyCallback?, gattCallback: BleGattCallback
    ) = scan()
        .firstOrNull { bleDevice -> bleDevice.mac == mac }?.let {
            connectBLE(it, notifyCallback, gattCallback)
        }

    suspend fun scanAndConnectBLE(
        bleName: String?,
        mac: String,
        notifyCallback: BleNotifyCallback?,
        gattCallback: BleGattCallback,
        scanTimeoutMillis: Long,
    ): Dev? {
        val ble = BLEDevice(notifyCallback, gattCallback)
        // Instead of filtering scan results in code, the library scan rule restricts the scan to
        // the given mac, sets auto-connect, and stops after scanTimeoutMillis. The rule is
        // installed on the shared BleManager before ble.scanAndConnect runs.
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setDeviceMac(mac)
            .setAutoConnect(true)
            .setScanTimeOut(scanTimeoutMillis)
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        if (!ble.scanAndConnect())
            return null
        val devClint = DevClient(ble)
        val dev = Dev(devClint)
        DevManager.setDev(dev)
        if (bleName != null) {
            // short names carry no serial number, fall back to a default one
            var serialNum = 123

            if (bleName.trim().length >= 15) {
                val devName = DevName(bleName)
                serialNum = devName.serialNum
            }

            val id = dev.generateId(0, serialNum)
            val result = pair(id)
            Log.e(TAG, "pair devId = $id result = $result")
            if (result == null || result != 0) {
                if (Thread.currentThread().name == "main") {
                    ToastUtils.showShort(R.string.pair_fail)
                } else
                    AndroidSchedulers.mainThread().scheduleDirect {
                        ToastUtils.showShort(R.string.pair_fail)
                    }
                ble.disconnect()
            } else {
                SurveyToolInfo.currentGen = StaticObj.GEN3
                StaticObj.currGen = StaticObj.GEN3
                syncDev()
            }
        }
        // drop the current device once its connection is gone
        GlobalScope.launch {
            ble.disconnectFuture.await()
            if (currentDev == dev) currentDev = null
        }
        return dev
    }

    suspend fun setDev(dev: Dev) {
        // currentDev is assigned before the emit, so a collector that reads currentDev on
        // receiving the value sees the new device.
        currentDev = dev
        currentDevFlow.emit(dev)
    }


    /**
     * currentDev is checked when waitDev is called and read again when the flow is collected. For
     * example, with device A current, a collector first gets A, then B once setDev(B) runs.
     */
    fun waitDev(): Flow<Dev> = if (currentDev != null)
        flow {
            currentDev?.let { emit(it) }
            emitAll(currentDevFlow)
        }
    else currentDevFlow

}
