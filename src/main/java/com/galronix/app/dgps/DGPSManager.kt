/*
 * Keeps one active DGPS correction source and switches it between online base-station, BLE, QX and
 * Docomo sources. The chosen mode is stored in the "DGPS" preferences, defaulting to 2, and copied
 * into dgpsMode. dgpsService holds the service object that state queries, position changes, GGA
 * sentences and packets are forwarded to. The connect methods share one order: optionally unbind
 * QX, store the new mode, detach and disconnect the old service, report the change to the
 * listener, then build and connect the new service, either directly or after a dialog choice. The
 * changeTo methods stop after reporting the change.
 */
package com.galronix.app.dgps

import android.content.Context
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.galronix.app.dgps.ble.BLEDPGSService
import com.galronix.app.dgps.ble.view.BLEDeviceChooseListener
import com.galronix.app.dgps.ble.view.BLEDeviceListDialog
import com.galronix.app.dgps.docomo.DocomoAccountConfirmListener
import com.galronix.app.dgps.docomo.DocomoAccountDialog
import com.galronix.app.dgps.docomo.DocomoDGPSService
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.qx.QXDGPSService
import com.galronix.app.dgps.qx.QXService
import com.galronix.app.dgps.remote.RemoteDGPSService
import com.galronix.app.dgps.remote.service.BaseStationService
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.dgps.remote.view.BaseStationChooseListener
import com.galronix.app.dgps.remote.view.BaseStationListDialog
import com.galronix.app.dgps.utils.FormatUtil
import com.galronix.app.dgps.utils.LocationUtil
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.lib.retrofit.extension.bean.BaseResponse
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object DGPSManager {


    private const val DGPS_MODE = "DGPS_MODE"
    private const val DGPS = "DGPS"

    /**
     * In-memory copy of the mode, refreshed by every currentDGPSModel call and reported as the
     * previous mode in change callbacks. It is null until the mode is first read or a switch sets
     * it; setCurrentDGPSModel writes the preference without touching it.
     */
    private var dgpsMode: Int? = null

    /**
     * Last installed service. Switching detaches and disconnects it but never clears it, so after
     * a changeTo method or connectOfflineDGPS it still points at the old, disconnected instance.
     */
    var dgpsService: DGPSService? = null

    // Modes: 0 = online, 1 = BLE (offline), 2 = QX, 3 = Docomo
    fun currentDGPSModel(context: Context): Int =
            context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).getInt(DGPS_MODE, 2)
                    .also { dgpsMode = it }

    /**
     * Writes only the preference. No service is disconnected, no listener is told, and dgpsMode
     * stays stale until the next currentDGPSModel call.
     */
    fun setCurrentDGPSModel(context: Context,mode: Int) =
            context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, mode).apply()

    /**
     * Each of these checks re-reads the preferences and refreshes dgpsMode as a side effect.
     */
    fun isDGPSOnlineModel(context: Context) = currentDGPSModel(context) == 0

    fun isDGPSBleModel(context: Context) = currentDGPSModel(context) == 1

    fun isQxModel(context: Context) = currentDGPSModel(context) == 2

    fun isDocomoModel(context: Context) = currentDGPSModel(context) == 3

    /**
     * Returns early when the mode is already online. The listener is taken from the argument or
     * from the old service before that service is detached, so the change is still reported. There
     * is no location check, no QX unbind and no new service, so a connect call must follow.
     * previousMode is the stored mode just read by the check; switching from QX reports (0, 2).
     */
    fun changeToOnlineMode(context: Context, dgpsListener: DGPSListener? = null) {
        if (isDGPSOnlineModel(context)) return
        val listener = dgpsListener ?: dgpsService?.getListener()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        val previousMode = dgpsMode
        dgpsMode = 0
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        listener?.onDGPSModelChanged(dgpsMode!!, previousMode)
    }

    /**
     * Same sequence as changeToOnlineMode, with mode 1.
     */
    fun changeToOfflineMode(context: Context, dgpsListener: DGPSListener? = null) {
        if (isDGPSBleModel(context)) return
        val listener = dgpsListener ?: dgpsService?.getListener()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        val previousMode = dgpsMode
        dgpsMode = 1
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        listener?.onDGPSModelChanged(dgpsMode!!, previousMode)
    }

    /**
     * Same sequence with mode 2; unlike connectQXDGPS, this neither checks location nor starts a
     * QX service.
     */
    fun changeToQXModule(context: Context, dgpsListener: DGPSListener? = null) {
        if (isQxModel(context)) return
        val listener = dgpsListener ?: dgpsService?.getListener()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        val previousMode = dgpsMode
        dgpsMode = 2
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        listener?.onDGPSModelChanged(dgpsMode!!, previousMode)
    }

    /**
     * The coordinates are stored even if the chosen connect method later returns on a failed
     * location check. A stored mode outside 0 to 3 matches no branch, and nothing happens.
     */
    fun connectDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        this.latitude = latitude
        this.longitude = longitude
        when (currentDGPSModel(context)) {
            2 -> connectQXDGPS(context, latitude, longitude, type, listener)
            3 -> connectDocomoDGPS(context, latitude, longitude, type, listener)
            0 -> connectOnlineDGPS(context, latitude, longitude, type, listener)
            1 -> connectOfflineDGPS(context, latitude, longitude, type, listener)
        }
    }

    /**
     * There is no unBindQx call here. previousMode comes from the dgpsMode cache, which
     * connectDGPS has just refreshed; a direct call can see null or an older value.
     */
    fun connectQXDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        Log.e("DGPSManager", "connectQXDGPS lat:$latitude lon:$longitude")
        if (!LocationUtil.checkLocation(context)) {
            return
        }
        val previousMode = dgpsMode
        dgpsMode = 2
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        // The listener is cleared first, so the old service holds no listener while disconnectDGPS
        // runs.
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        listener.onDGPSModelChanged(dgpsMode!!, previousMode)
        // The new service is installed before it connects, so state queries made during the
        // connection read it.
        val service = QXDGPSService()
        dgpsService = service
        service.setListener(listener)
        service.connectDGPS(context, latitude, longitude, type, listener)
    }

    fun connectDocomoDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        Log.e("DGPSManager", "connectDocomoDGPS lat:$latitude lon:$longitude")
        // If the location check fails, the mode, the old service, the QX account and the listener
        // are all left untouched.
        if (!LocationUtil.checkLocation(context)) {
            return
        }
        // The argument of Observable.just inside unBindQx is evaluated here, before the stored
        // mode is overwritten below, so the QX check still sees the old mode.
        unBindQx().applyScherdulers().subscribe({ }) { Log.e("DGPSManager", "unBindQx exception: $it") }
        val previousMode = dgpsMode
        dgpsMode = 3
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        listener.onDGPSModelChanged(dgpsMode!!, previousMode)
        // Until the user confirms, mode 3 is stored while dgpsService still points at the old,
        // disconnected service.
        showDocomoAccountDialog(context, object : DocomoAccountConfirmListener {

            override fun onAccountConfirm(userId: String, password: String) {
                // Restores the coordinates passed to this call, replacing any values
                // changeUavPosition set while the dialog was open.
                this@DGPSManager.latitude = latitude
                this@DGPSManager.longitude = longitude
                val service = DocomoDGPSService()
                dgpsService = service
                service.setListener(listener)
                // Only the credentials go to the Docomo service; the latitude, longitude and type
                // are not passed on.
                service.connectDGPS(context, userId, password, listener)
            }
        })
    }

    fun connectOnlineDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        Log.e("DGPSManager", "connectOnlineDGPS lat:$latitude lon:$longitude")
        if (!LocationUtil.checkLocation(context)) {
            return
        }
        // The unbind is fire-and-forget: its response is ignored and errors are only logged, so
        // the switch goes ahead whether or not the unbind succeeds.
        unBindQx().applyScherdulers().subscribe({ }) { Log.e("DGPSManager", "unBindQx exception: $it") }
        val previousMode = dgpsMode
        dgpsMode = 0
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        listener.onDGPSModelChanged(dgpsMode!!, previousMode)
        // The service is built only when a station is chosen in the dialog, using the coordinates
        // captured at call time.
        showBaseStationListDialog(context, latitude, longitude, type, object : BaseStationChooseListener {
            override fun onBaseStationChoose(baseStation: BaseStation) {
                this@DGPSManager.latitude = latitude
                this@DGPSManager.longitude = longitude
                val service = RemoteDGPSService()
                dgpsService = service
                service.setListener(listener)
                service.connectDGPS(context, baseStation, listener)
            }
        })
    }

    /**
     * Skips the location check and the dialog, for callers that already hold a BaseStation.
     */
    fun connectOnlineDGPS(context: Context, baseStation: BaseStation, listener: DGPSListener) {
        Log.e("DGPSManager", "connectOnlineDGPS bs id:${baseStation.baseid} lat:${baseStation.base_lat} lon:${baseStation.base_lng}")
        unBindQx().applyScherdulers().subscribe({ }) { Log.e("DGPSManager", "unBindQx exception: $it") }
        val previousMode = dgpsMode
        dgpsMode = 0
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        listener.onDGPSModelChanged(dgpsMode!!, previousMode)
        val service = RemoteDGPSService()
        dgpsService = service
        service.setListener(listener)
        service.connectDGPS(context, baseStation, listener)
    }

    /**
     * Only switches to mode 1; no service is created here. connectBLEDGPS installs the BLE service
     * once a device is known.
     */
    fun connectOfflineDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        Log.e("DGPSManager", "connectOfflineDGPS lat:$latitude lon:$longitude")
        if (!LocationUtil.checkLocation(context)) {
            return
        }
        unBindQx().applyScherdulers().subscribe({ }) { Log.e("DGPSManager", "unBindQx exception: $it") }
        val previousMode = dgpsMode
        dgpsMode = 1
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        listener.onDGPSModelChanged(dgpsMode!!, previousMode)
    }


    fun connectBLEDGPS(context: Context, bleDevice: BleDevice, listener: DGPSListener) {
        // Called before the mode is written, so its QX check still sees the old mode.
        unBindQx().applyScherdulers().subscribe({ }) { Log.e("DGPSManager", "unBindQx exception: $it") }
        Log.e("DGPSManager", "connectBLEDGPS ble:${bleDevice.name}")
        val previousMode = dgpsMode
        dgpsMode = 1
        context.getSharedPreferences(DGPS, Context.MODE_PRIVATE).edit().putInt(DGPS_MODE, dgpsMode!!).apply()
        dgpsService?.setListener(null)
        dgpsService?.disconnectDGPS(3)
        listener.onDGPSModelChanged(dgpsMode!!, previousMode)
        val service = BLEDPGSService()
        dgpsService = service
        service.setListener(listener)
        service.connectDGPS(bleDevice, listener)
    }


    /**
     * Both coordinates pass through FormatUtil.formatLatLng before the request, and type is sent
     * as its decimal string, so 5 becomes "5". The map step unwraps the response's result, which
     * may be null.
     */
    fun listBaseStation(context: Context,latitude: Double, longitude: Double, imei: String, type: Int): Observable<List<BaseStation>?> {
        val latString = FormatUtil.formatLatLng(latitude)
        val lngString = FormatUtil.formatLatLng(longitude)
        Log.e("registerNC", "listBaseStation original lat:$latitude lng:$longitude format lat:$latString lng:$lngString")
        return DGPSConfig.ncRetrofit.getService(DGPSConfig.NC_URL, BaseStationService::class.java)
                .registerNC(latString, lngString, imei, "$type")
                .map { it.result }
    }

    /**
     * This is a hot stream: the scan starts when this method is called, not on subscription, and
     * the PublishSubject drops devices found before a subscriber attaches. Any running scan is
     * cancelled first; a failed cancel is logged and the new scan still starts.
     */
    fun listBLEDevices(): Observable<BleDevice> = PublishSubject.create<BleDevice>().apply {
        try {
            BleManager.getInstance().cancelScan()
        } catch (e: Exception) {
            Log.e("BLEScan", ExceptionUtil.getTrace(e))
        }
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {
                // The end of the scan completes the stream, so subscribers get onComplete once the
                // scan finishes.
                onComplete()
            }

            override fun onScanStarted(success: Boolean) {

            }

            override fun onScanning(result: BleDevice) {
                // Every scan result is emitted as found, so the same device can arrive more than
                // once.
                onNext(result)
            }

        })
    }.toSerialized().doOnDispose {
        // Disposing the subscription stops the scan; a failure to cancel is only logged.
        try {
            BleManager.getInstance().cancelScan()
        } catch (e: Exception) {
            Log.e("BLEScan", ExceptionUtil.getTrace(e))
        }
    }

    private fun showBaseStationListDialog(context: Context, latitude: Double, longitude: Double, type: Int, baseStationChooseListener: BaseStationChooseListener) {
        // Id of the station the current service uses, passed to the dialog. It is null when there
        // is no service or no station.
        val connectedId = dgpsService?.getBaseStation()?.baseid
        val baseStationListDialog = BaseStationListDialog(context, latitude, longitude, type, connectedId)
        baseStationListDialog.setListener(object : BaseStationChooseListener {
            override fun onBaseStationChoose(baseStation: BaseStation) {
                // The caller's callback runs before the dialog is dismissed.
                baseStationChooseListener.onBaseStationChoose(baseStation)
                baseStationListDialog.dismiss()
            }

        })
        // Show failures are logged, not thrown. The mode switch has then already happened, but no
        // station will be chosen.
        try {
            baseStationListDialog.show()
        } catch (e: Exception) {
            Log.e("DGPSManager", ExceptionUtil.getTrace(e))
        }
    }

    private fun showBLEListDialog(context: Context, listener: BLEDeviceChooseListener) {
        BLEDeviceListDialog(context).apply {
            setBleChooseListener(listener)
            try {
                show()
            } catch (e: Exception) {
                Log.e("DGPSManager", ExceptionUtil.getTrace(e))
            }
        }
    }

    private fun showDocomoAccountDialog(context: Context,listener: DocomoAccountConfirmListener){
        // The thread is judged by its name. On any other thread, the dialog is built and shown
        // through AndroidSchedulers.mainThread().
        if (Thread.currentThread().name == "main"){
            DocomoAccountDialog(context).apply {
                setListener(listener)
                try {
                    show()
                } catch (e: Exception) {
                    Log.e("DGPSManager", ExceptionUtil.getTrace(e))
                }
            }
        }else{
            AndroidSchedulers.mainThread().scheduleDirect {
                DocomoAccountDialog(context).apply {
                    setListener(listener)
                    try {
                        show()
                    } catch (e: Exception) {
                        Log.e("DGPSManager", ExceptionUtil.getTrace(e))
                    }
                }
            }
        }

    }


    /**
     * 查看的RTK是否已经完全断开
     */
    fun isDGPSDisconnected(): Boolean {
        // Having no service counts as disconnected, as do states 0 and 3.
        return dgpsService?.let {
            it.getState() == 3 || it.getState() == 0
        } ?: true
    }

    /**
     * 查看RTK是否已经连接
     */
    fun isDGPSConnected(): Boolean {
        // Only state 2 counts as connected; having no service gives false.
        return dgpsService?.getState() == 2
    }

    fun isDGPSConnecting(): Boolean {
        return dgpsService?.let {
            // States 1 and 4 count as connecting. A state outside 0 to 4 makes all three checks
            // false.
            it.getState() == 1 || it.getState() == 4
        } ?: false
    }

    // Unbinds the QX account when the stored mode is QX; otherwise emits an empty response
    fun unBindQx(): Observable<BaseResponse<Any>> = Observable.just(isQxModel(DGPSConfig.app))
            .flatMap {
                if (it) {
                    // Uses DGPSConfig.imei!!. A null imei throws inside flatMap and reaches the
                    // subscriber as an error, which the connect methods only log.
                    DGPSConfig.qxRetrofit.getService(DGPSConfig.qxUrl, QXService::class.java).unbindQX(DGPSConfig.imei!!, DGPSConfig.xrequester)
                } else {
                    // An empty response keeps the non-QX path emitting once and completing.
                    Observable.just(BaseResponse<Any>())
                }
            }

    /**
     * 断开RTK
     */
    fun disconnectDGPS() {
        // Leaves dgpsService and the stored mode in place, so a later connectDGPS reuses the same
        // mode.
        dgpsService?.disconnectDGPS(3)
    }

    /**
     * Last known position, set by connectDGPS, the dialog callbacks and changeUavPosition. It
     * starts at 0.0, 0.0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    fun changeUavPosition(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
        // Forwarded only when a service is installed; otherwise only the fields change.
        dgpsService?.onPositionChanged(latitude, longitude)
    }


    /**
     * Shared gate that decides which GGA sentences sendGPGGA passes on.
     */
    val intervalUtil = TimeIntervalUtil(5000)

    /**
     * Returns -1 from queryModuleId and false from setModuleId when no service is installed.
     */
    fun queryModuleId(): Observable<Int> = dgpsService?.queryModelId() ?: Observable.just(-1)

    fun setModuleId(modelId: Int): Observable<Boolean> = dgpsService?.setModelId(modelId) ?: Observable.just(false)

    fun sendGPGGA(gpgga: String){
        // Sentences that intervalUtil.accept() rejects are dropped, not queued.
        if (intervalUtil.accept()) {
            Log.e("DGPS", "send gpgga to qx:$gpgga")
            dgpsService?.sendGPGGA(gpgga)
        }
    }


    fun writePacket(packet: BSPacket){
        // Silently dropped when no service is installed.
        dgpsService?.writePacket(packet)
    }
}
