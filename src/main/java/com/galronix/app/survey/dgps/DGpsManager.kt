/*
 * Bridges the app to DGPSManager. It opens connections to a correction source from the stored
 * position and handles the callbacks of one shared listener. It relays the correction bytes it
 * receives to the connected survey device over BLE or a Bluetooth serial link. Each connect method
 * except the offline one checks localPoint, may convert the point, and calls DGPSManager on the
 * main thread. The callbacks update DGpsState, DGPSInfo and App fields, speak status messages and
 * post DGpsConnectChangedMsg, and a handled disconnect starts connectDGps again.
 */
package com.galronix.app.survey.dgps

import android.app.Activity
import android.content.Context
import android.location.Location

import com.amap.api.location.CoordinateConverter
import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager
import com.galronix.app.bluetooth.BluetoothSPP
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.dgps.DGPSSign
import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.protocol.BsStationStatusPacket
import com.galronix.app.dgps.qx.QXStateMessage
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.TimeCache
import com.galronix.app.util.extensions.notifyDataChanged
import com.galronix.app.util.extensions.toUnSiginInt
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.galronix.library.qx.sdk.LocationGPGGAListener
import com.galronix.library.qx.sdk.LocationService
import com.galronix.library.qx.sdk.QXStateHelper
import com.galronix.moudle.tts.TTSSpeech
import com.galronix.survey.lib.protocol.packet.app.GpsDifferentialPacketImpl
import com.google.gson.Gson
import com.tencent.mars.xlog.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

object DGpsManager {
    private val TAG = "DGpsManager"
    val DGPS_STATE_IDLE = 0
    val DGPS_STATE_CONNECTING = 1
    val DGPS_STATE_CONNECTED = 2
    val DGPS_STATE_DISCONNECT = 3
    /**
     * Set only by connectDGps (to connecting) and by the connected and disconnected callbacks
     * below. The is* predicates read it, and disconnectDGps does not touch it.
     */
    private var DGpsState = DGPS_STATE_IDLE
    /**
     * Serial Bluetooth link to the survey device, used when AppConfig.BLE_MODE is false. Nothing
     * in this object assigns it, so it must be set from outside before corrections can be written.
     */
    var bluetoothSPP: BluetoothSPP? = null
    /**
     * Holds the model numbers from onDGPSModelChanged. As a BehaviorSubject it hands each new
     * subscriber the latest value at once, and toSerialized serializes onNext calls made from
     * several threads.
     */
    private val dgpsModelOb = BehaviorSubject.create<Int>().toSerialized()

    /**
     * Position used to open connections. The connect methods that need a position refuse to
     * connect and speak position_not_acquired while it is null, either coordinate is null, or
     * either coordinate is exactly 0.0.
     */
    var localPoint: LatLng? = null

    /**
     * Empty EventBus event posted when the base station connects and when a non-QX disconnect is
     * handled, so subscribers can re-read isDGpsConnected.
     */
    class DGpsConnectChangedMsg

    //DGPS回调
    private val dGpsListener = object : DGPSListener {
        // This listener object is passed to every DGPSManager connect call in this file. Most
        // callbacks that change state or speak run their body on the main thread via
        // scheduleDirect. gson only serializes received info objects for the log.
        val gson = Gson()

        override fun onDGPSFail(e: Throwable) {
            Log.e("DGPSManager", "onDGPSFail  error:" + ExceptionUtil.getTrace(e))
            // A BadCodeException's own message is spoken; any other error uses the generic
            // bs_connection_abnormal string.
            val message = if (e is BadCodeException) e.message else AppConfig.getString(R.string.bs_connection_abnormal)
            // Speech is gated by TimeCache.tryPut, keyed by the message text with a 10 * 1000 ms
            // span, so a failure is spoken only when tryPut returns true for that text.
            if (message != null && TimeCache.tryPut(message, message, 10 * 1000L, TimeUnit.MILLISECONDS)) {
                TTSSpeech.speak(message)
            }
        }

        override fun onDGPSReadTimeout() {

        }

        override fun onDGPSWriteTimeout() {
            Log.e(DGpsManager::class.java.simpleName, "onDGPSWriteTimeout")
        }

        override fun onDGPSReConnecting() {

            // Reports the reconnecting step to DGPSInfo only; DGpsState keeps its previous value.
            DGPSInfo.changeState(4)
        }

        override fun onDGPSModelChanged(newModel: Int, oldModel: Int?) {
            // Pushes the new model to obDGPSMode subscribers; the old model is not used.
            dgpsModelOb.onNext(newModel)
        }

        override fun onBaseStationConnected() {
            AndroidSchedulers.mainThread().scheduleDirect {
                DGPSInfo.changeState(2)

                Log.e(DGpsManager::class.java.simpleName, "onBaseStationConnected")
                DGpsState = DGPS_STATE_CONNECTED
                // The connect prompt depends on whether DGPSManager reports the BLE model for the
                // application.
                if (DGPSManager.isDGPSBleModel(AppConfig.application)) {
                    TTSSpeech.speak(R.string.tts_offline_device_connect)
                } else {
                    TTSSpeech.speak(R.string.tts_dgps_connect)
                }
                EventBus.getDefault().post(DGpsConnectChangedMsg())
            }
        }

        override fun onDGPSDisconnected(onDisconnectState: Int) {
            AndroidSchedulers.mainThread().scheduleDirect {
                Log.e(DGpsManager::class.java.simpleName, "onDGPSDisconnected")
                // In QX model the handler only speaks and returns, so the state change, the event,
                // the DGPSInfo update and the reconnect below are all skipped.
                if (DGPSManager.isQxModel(AppConfig.application)) {
                    TTSSpeech.speak(R.string.tts_qx_disconnect)
                    return@scheduleDirect
                }
                // This runs before DGpsState is set to disconnected below, so both prompts are
                // spoken only if the state was connected and mode is not 2. A second disconnect
                // while already disconnected stays silent.
                if (MainViewModel.mode != 2 && isDGpsConnected()) {

                    TTSSpeech.speak(R.string.tts_dgps_disconnect)
                    TTSSpeech.speak(R.string.tts_reconnect_basestation)
                }
                // When mode is 3, disconnect codes 8 and 9 each add their own spoken message.
                if (MainViewModel.mode == 3 && onDisconnectState==8) {
                    TTSSpeech.speak(R.string.docomo_account_error)
                }
                if (MainViewModel.mode == 3 && onDisconnectState==9) {
                    TTSSpeech.speak(R.string.docomo_multiple_connection)
                }
                DGpsState = DGPS_STATE_DISCONNECT
                EventBus.getDefault().post(DGpsConnectChangedMsg())
                DGPSInfo.changeState(3)
                // Reconnects at once with the current localPoint. connectDGps sets the state back
                // to connecting, or only speaks position_not_acquired when no position is known.
                // Exceptions are printed and dropped so the callback completes.
                try {
                    connectDGps((AppConfig.application))
                } catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }

        override fun onDGPSConnecting() {
            // Runs on the caller's thread, not the main thread, and leaves DGpsState as
            // connectDGps set it.
            DGPSInfo.changeState(1)
            Log.e(DGpsManager::class.java.simpleName, "onDGPSConnecting")
        }

        override fun onBaseStationInfoRecive(info: Any) {
            AndroidSchedulers.mainThread().scheduleDirect {
                Log.e(DGpsManager::class.java.simpleName, "onBaseStationInfoRecive(thread:"+ Thread.currentThread().name +")")
                Log.e(DGpsManager::class.java.simpleName, "onBaseStationInfoRecive:" + gson.toJson(info))
                // Dispatches on the runtime type of info. Each branch stores the value in
                // DGPSInfo, and some also store it in App, then calls notifyDataChanged so
                // observers refresh. An object of any other type is ignored.
                if (info is BaseStation) {
                    DGPSInfo.baseStation = info
                    DGPSInfo.notifyDataChanged()
                    val baseStation = info
                    // The received BaseStation is copied field by field into the app's own
                    // BaseStation bean for App.baseStation, and its id is also kept in
                    // AppConfig.baseStationId.
                    val bs = com.galronix.app.survey.bean.BaseStation()
                    bs.base_lat = baseStation.base_lat
                    bs.base_lng = baseStation.base_lng
                    bs.baseid = baseStation.baseid
                    bs.basename = baseStation.basename
                    bs.basemac = baseStation.basemac
                    App.baseStation = bs
                    AppConfig.baseStationId = baseStation.baseid
                } else if (info is DGPSSign) {
                    DGPSInfo.dgpsSignature = info.signature
                    DGPSInfo.notifyDataChanged()
                } else if (info is BsStationStatusPacket) {
                    DGPSInfo.stationStatusPacket = info
                    DGPSInfo.notifyDataChanged()
                } else if (info is BaseStationInfo) {
                    App.baseStationInfo = info
                    DGPSInfo.baseStationInfo = info
                    DGPSInfo.notifyDataChanged()
                } else if (info is QXStateMessage) {
                    DGPSInfo.qxStateMessage = info
                    DGPSInfo.notifyDataChanged()
                    // Each QX state message is also spoken, using the text QXStateHelper builds
                    // for its status.
                    TTSSpeech.speak(QXStateHelper.getStateMessage(info.status, AppConfig.getApplication()))
                } else if (info is BSPacket) {
                    DGPSInfo.acceptPacket(info)
                    DGPSInfo.notifyDataChanged()
                }
            }


        }

        override fun onDGPSDataRecive(datas: ByteArray) {
            Log.e(TAG, "onDGPSDataRecive length:(" + datas.size + ") thread:"+ Thread.currentThread().name +")")
            // Relays the correction bytes to the survey device. In BLE mode they are sent on a
            // GlobalScope coroutine inside a GpsDifferentialPacketImpl with message type 65, the
            // byte count, and one int per byte. Byte.toInt keeps the sign, so 0xFF becomes -1.
            // With no current device the bytes are dropped.
            if (AppConfig.BLE_MODE) {
                GlobalScope.launch {//测量rtcm差分信号

                    val dev: Dev? = DevManager.currentDev
                    if(dev!=null) {
                        val packet = GpsDifferentialPacketImpl()
                        packet.messageType = 65
                        packet.differentialLength = datas.size
                        packet.differentialData = datas.map { it.toInt() }.toIntArray()
                        dev.sendMessageAsync( packet)
                    }
                }
            } else {
                // In serial mode the raw bytes are written only while bluetoothSPP exists and its
                // serviceState is 3; otherwise they are dropped.
                if (bluetoothSPP != null && bluetoothSPP!!.serviceState == 3) {
                    Log.e("Bluetooth", "write dgps:" + datas.size)
                    bluetoothSPP!!.send(datas, true)
                }
            }

        }
    }

    /**
     * Reports the link to the survey device, not to the correction source. In BLE mode it reads
     * the current device's BLE connection, otherwise it checks for serial service state 3.
     */
    fun isSuyveyConnected(): Boolean {
        if (AppConfig.BLE_MODE
                ) {
            return (DevManager.currentDev != null && DevManager.currentDev!!.devClint.bleDevice.isConnected())
        }
        return (bluetoothSPP != null && bluetoothSPP!!.serviceState == 3)
    }

    /**
     * Each of these predicates compares DGpsState with one constant, so exactly one of the four is
     * true at a time.
     */
    fun isDGpsConnected(): Boolean {
        return (DGpsState == DGPS_STATE_CONNECTED)
    }

    fun isDGpsConnecting(): Boolean {
        return (DGpsState == DGPS_STATE_CONNECTING)
    }

    fun isDGpsDisconnect(): Boolean {
        return (DGpsState == DGPS_STATE_DISCONNECT)
    }

    fun isDGpsIdle(): Boolean {
        return (DGpsState == DGPS_STATE_IDLE)
    }


    /**
     * 向服务器发送RTK的GGA语句
     */
    fun startTranceGGA() {

        // Forwards every GGA sentence from LocationService to DGPSManager.sendGPGGA; plain
        // location updates are ignored.
        LocationService.locationGPGGAListener = object : LocationGPGGAListener {
            override fun onLocationChanged(loc: Location) {

            }

            override fun onGGAReceiver(gga: String) {
                Log.e("DGPSManager", "onGGAReceiver:" + gga)
                DGPSManager.sendGPGGA(gga)
            }
        }
        LocationService.startTrancecLocation(AppConfig.application)
        // After 3000 ms, if LocationService reports no NMEA available, the inner coroutine loops
        // without end. On each pass it builds a GGA sentence from MapModelImp.mLatLng, when both
        // coordinates are non-null, and sends it.
        GlobalScope.launch {
            launch {
                delay(3000)
                Log.e("DGPSManager", "isGetNmeaAvail:"+LocationService.isGetNmeaAvail)
                if (!LocationService.isGetNmeaAvail) {

                    while (true) {
                        if (MapModelImp.mLatLng.latitude != null && MapModelImp.mLatLng.longitude != null) {
                            val ggadata = LocationService.constructGGA(MapModelImp.mLatLng.latitude!!, MapModelImp.mLatLng.longitude!!)
                            DGPSManager.sendGPGGA(ggadata)
                        }
                    }
                }


            }

        }
    }


    fun connectDGps(context: Context) {

        // Requires a usable localPoint: both coordinates must be non-null and non-zero.
        if (localPoint?.latitude != null && localPoint?.longitude != null && (localPoint?.latitude) != 0.0 && (localPoint?.longitude) != 0.0) {
            if (isDGpsIdle()) {

            }
            // Set before the thread check, so isDGpsConnecting is already true while a posted
            // connect still waits for the main thread.
            DGpsState = DGPS_STATE_CONNECTING
            // connectDGPS is always called on the main thread, directly when the current thread is
            // named main and otherwise posted via scheduleDirect. The posted block rereads
            // localPoint when it runs.
            if (Thread.currentThread().name == "main") {
                var lat = localPoint!!.latitude!!
                var lng = localPoint!!.longitude!!
                // When AMap reports the point inside its data area, it is converted with
                // gcj_To_Gps84 and the returned wgLat and wgLon are used. A point outside that
                // area is passed to connectDGPS as given.
                if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                    val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                    lat = pos.wgLat
                    lng = pos.wgLon
                }
                DGPSManager.connectDGPS(context, lat, lng, 1, dGpsListener)
            } else {
                AndroidSchedulers.mainThread().scheduleDirect {
                    var lat = localPoint!!.latitude!!
                    var lng = localPoint!!.longitude!!
                    if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                        val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                        lat = pos.wgLat
                        lng = pos.wgLon
                    }
                    DGPSManager.connectDGPS(context, lat, lng, 1, dGpsListener)
                }
            }
        } else {
            TTSSpeech.speak(R.string.position_not_acquired)
        }

    }

    /**
     * Uses the same position check, thread handling and conversion as connectDGps, but calls
     * connectOnlineDGPS and leaves DGpsState unchanged.
     */
    fun connectOnlineDGPS(activity: Activity){
        if (localPoint?.latitude != null && localPoint?.longitude != null && (localPoint?.latitude) != 0.0 && (localPoint?.longitude) != 0.0) {
            if (Thread.currentThread().name == "main") {
                var lat = localPoint!!.latitude!!
                var lng = localPoint!!.longitude!!
                if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                    val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                    lat = pos.wgLat
                    lng = pos.wgLon
                }
                DGPSManager.connectOnlineDGPS(activity, lat, lng, 1, dGpsListener)
            } else {
                AndroidSchedulers.mainThread().scheduleDirect {
                    var lat = localPoint!!.latitude!!
                    var lng = localPoint!!.longitude!!
                    if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                        val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                        lat = pos.wgLat
                        lng = pos.wgLon
                    }
                    DGPSManager.connectOnlineDGPS(activity, lat, lng, 1, dGpsListener)
                }
            }
        } else {
            TTSSpeech.speak(R.string.position_not_acquired)
        }
    }


    /**
     * Needs no position: 0.0, 0.0 is passed as the coordinates, so localPoint is not checked and
     * no position prompt is spoken.
     */
    fun connectOfflineDGPS(activity: Activity) {
        if (Thread.currentThread().name == "main") {
            DGPSManager.connectOfflineDGPS(activity, 0.0, 0.0, 1, dGpsListener)
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {
                DGPSManager.connectOfflineDGPS(activity, 0.0, 0.0, 1, dGpsListener)
            }
        }
    }

    /**
     * Follows the same steps as connectOnlineDGPS but routes to connectQXDGPS. DGpsState is not
     * changed here.
     */
    fun connectQXDGPS(activity: Activity){

        if (localPoint?.latitude != null && localPoint?.longitude != null && (localPoint?.latitude) != 0.0 && (localPoint?.longitude) != 0.0) {
            if (Thread.currentThread().name == "main") {
                var lat = localPoint!!.latitude!!
                var lng = localPoint!!.longitude!!
                if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                    val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                    lat = pos.wgLat
                    lng = pos.wgLon
                }
                DGPSManager.connectQXDGPS(activity, lat, lng, 1, dGpsListener)
            } else {
                AndroidSchedulers.mainThread().scheduleDirect {
                    var lat = localPoint!!.latitude!!
                    var lng = localPoint!!.longitude!!
                    if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                        val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                        lat = pos.wgLat
                        lng = pos.wgLon
                    }
                    DGPSManager.connectQXDGPS(activity, lat, lng, 1, dGpsListener)
                }
            }
        } else {
            TTSSpeech.speak(R.string.position_not_acquired)
        }

    }

    /**
     * Follows the same steps as connectOnlineDGPS but routes to connectDocomoDGPS. DGpsState is
     * not changed here.
     */
    fun connectDocomoDGPS(activity: Activity){

        if (localPoint?.latitude != null && localPoint?.longitude != null && (localPoint?.latitude) != 0.0 && (localPoint?.longitude) != 0.0) {
            if (Thread.currentThread().name == "main") {
                var lat = localPoint!!.latitude!!
                var lng = localPoint!!.longitude!!
                if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                    val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                    lat = pos.wgLat
                    lng = pos.wgLon
                }
                DGPSManager.connectDocomoDGPS(activity, lat, lng, 1, dGpsListener)
            } else {
                AndroidSchedulers.mainThread().scheduleDirect {
                    var lat = localPoint!!.latitude!!
                    var lng = localPoint!!.longitude!!
                    if (CoordinateConverter.isAMapDataAvailable(lat, lng)) {
                        val pos = PositionUtil.gcj_To_Gps84(lat, lng)
                        lat = pos.wgLat
                        lng = pos.wgLon
                    }
                    DGPSManager.connectDocomoDGPS(activity, lat, lng, 1, dGpsListener)
                }
            }
        } else {
            TTSSpeech.speak(R.string.position_not_acquired)
        }

    }

    /**
     * Logs a 12-bit number built from byte 3 shifted left by 4, or-ed with the high nibble of byte
     * 4. If toUnSiginInt yields 18 and 52, that is 288 or 3 = 291. Frames under 5 bytes log
     * nothing, and the detailed line also needs 10 bytes for parseEpoch.
     */
    private fun logDGPSMessageNumber(data: ByteArray) {
        if (data.size >= 5) {
            val b10 = data[3]
            val b11 = data[4]
            val messageNumber = b10.toUnSiginInt() shl 4 or (b11.toUnSiginInt() shr 4)
            Log.e("DGpsManager", "dgps messageNumber:" + messageNumber)
            if (data.size >= 10) {
                Log.e("RTCM Tx", "{Epoch: " + parseEpoch(data) + ", Type: " + messageNumber + ", Cnt: " + crcSuccess + ", CRC fail: " + crcFail + ", Msg Size: " + data.size + "}")
            }
        }
    }

    var crcFail = 0
    var crcSuccess = 0

    /**
     * Reads bytes 6 to 9 as a 30-bit value: byte 6 shifted left 22, byte 7 left 14, byte 8 left 6,
     * or-ed with the top 6 bits of byte 9. Bytes 0, 0, 1, 4 give 64 or 1 = 65. A null array or one
     * shorter than 10 bytes gives 0.
     */
    private fun parseEpoch(b: ByteArray?): Int {
        if (b != null && b.size >= 10) {
            val epoch = ByteArray(4)
            System.arraycopy(b, 6, epoch, 0, 4)
            return epoch[0].toUnSiginInt().shl(22).or(
                    epoch[1].toUnSiginInt().shl(14)).or(
                    epoch[2].toUnSiginInt().shl(6)).or(
                    epoch[3].toUnSiginInt().shr(2))
        }
        return 0
    }

    /**
     * Only delegates to DGPSManager; DGpsState is not changed here.
     */
    fun disconnectDGps() {
        DGPSManager.disconnectDGPS()
    }

    /**
     * DGPS模式变化
     */
    fun obDGPSMode(): Observable<Int> {
        // Returned as a plain Observable, so callers can subscribe but not push values. A new
        // subscriber first receives the last model sent, if there is one.
        return dgpsModelOb
    }


}
