/*
 * Fetches positioning-service account credentials from a backend over Retrofit and registers them
 * with an RtcmDGPSService, which streams correction data back through rtcmListener. connectDGPS
 * resets everything and, after an optional delay, calls tryGetQxAccount; when the reply reports a
 * free account, getAccount fetches the credentials and calls registerRtcm. Status callbacks from
 * the RTCM service are mapped to state codes (1 connecting, 2 connected, 3 disconnected, 4
 * reconnecting) and passed to the listener. Reaching connected starts a periodic online report,
 * and a disconnect triggers a new connect unless disconnectState is 3. The connect and account
 * subscriptions share disposables, while the report loop is held apart in onlineDisposable.
 */
package com.galronix.app.dgps.qx

import android.content.Context
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSService
import com.galronix.app.dgps.R
import com.galronix.app.dgps.bean.QXAccountResponse
import com.galronix.app.dgps.bean.QxAccountStatusResponse
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.lib.retrofit.extension.RetrofitConfig
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.galronix.library.qx.sdk.QXStateHelper
import com.galronix.library.qx.sdk.RtcmDGPSService
import com.galronix.library.qx.sdk.RtcmListener
import com.cyrenex.android.common.util.ToastUtils
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 千寻差分服务
 */
class QXDGPSService : DGPSService {

    /**
     * Kept so that tryReConnectQx can call connectDGPS again with the same type.
     */
    var type : Int = 1
    private var qxService : RtcmDGPSService? = null
    private var disposables : CompositeDisposable? = null
    private var onlineDisposable : Disposable? = null
    /**
     * Set by disconnectDGPS and reset to 0 on each connect; onDisconnected skips the automatic
     * reconnect only while it is 3.
     */
    var disconnectState = 0
    private var state: Int = 0
    override fun getState() = state
    override fun setState(state: Int) { this.state = state }
    /**
     * Saved by connectDGPS and later used by registerRtcm and tryReConnectQx; onPositionChanged
     * does not update them.
     */
    var latitude : Double = 0.0
    var longitude : Double = 0.0

    override fun onPositionChanged(latitude: Double, longitude: Double) {
        //do nothing
    }

    private var listener: DGPSListener? = null
    override fun getListener() = listener
    override fun setListener(listener: DGPSListener?) { this.listener = listener }
    private var baseStation: BaseStation? = null
    override fun getBaseStation() = baseStation
    override fun setBaseStation(baseStation: BaseStation?) { this.baseStation = baseStation }

    override fun connectDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        Log.e("QXDGPSService", "connectDGPS")
        connectDGPS(context,latitude,longitude,type,listener,0)
    }

    fun connectDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener, delay: Long) {
        this.latitude = latitude
        this.longitude = longitude
        this.type = type
        // Disposing the previous set stops pending retries and account requests from an earlier
        // attempt before a new one starts.
        disposables?.dispose()
        disposables = CompositeDisposable()
        this.listener = listener
        disconnectState = 0
        stopReportQXOnline()
        // The old instance is detached before it is unregistered, so status changes it reports
        // during teardown do not reach rtcmListener and trigger onDisconnected.
        qxService?.setListener(null)
        qxService?.unregisterRtcm()
        qxService = RtcmDGPSService()
        qxService!!.setListener(rtcmListener)
        onConnecting()
        // Linear backoff: the first failure waits 3000 ms, then the counter becomes 2, so the
        // second waits 6000 ms, the third 9000 ms, and so on, with no limit on attempts.
        var teryCount = 1
        val disposable = Observable.timer(delay,TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap {
            // Each error is reported through onConnectFail and then resubscribes the request after
            // the timer, so failures never reach the error callback below.
            tryGetQxAccount().retryWhen {
                it.doOnNext {
                    onConnectFail(it)
                }.concatMap { _ ->
                    Observable.timer(teryCount * 3000L,TimeUnit.MILLISECONDS)
                }
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .doOnNext {
                            teryCount++
                            onReconnecting()
                        }
            }
        }.applyScherdulers()
                .subscribe({
                    // When no account is free, only error codes 601 to 605 produce feedback, and
                    // other codes are ignored; code 603 shows a dialog whose callback calls
                    // getAccount. Values of hasFreeAccount other than 0 and 1 do nothing.
                    when(it.hasFreeAccount){
                        0 ->
                            when(it.errorCode){
                                601 -> ToastUtils.showToast(context,context.getString(R.string.error_601))
                                602 -> ToastUtils.showToast(context,context.getString(R.string.error_602))
                                603 -> QxOccupiedDialog(context, {
                                    getAccount(context)
                                }).show()
                                604 -> ToastUtils.showToast(context,context.getString(R.string.error_604))
                                605 -> ToastUtils.showToast(context,context.getString(R.string.error_605))
                            }
                        1 -> getAccount(context)
                    }
                },{
                    Log.e("QXDGPSService", ExceptionUtil.getTrace(it))
                })
        disposables?.add(disposable)
    }

    /**
     * Has its own backoff counter, following the same 3000, 6000, 9000 ms pattern as connectDGPS
     * and also without a retry limit.
     */
    internal fun getAccount(context : Context){
        var teryCount = 1
        disposables?.add(getQXAccount().subscribeOn(Schedulers.io())
                .retryWhen {
                    it.doOnNext {
                        onConnectFail(it)
                    }.concatMap { _ ->
                        Observable.timer(teryCount * 3000L,TimeUnit.MILLISECONDS)
                    }
                            .observeOn(Schedulers.io())
                            .subscribeOn(Schedulers.io())
                            .doOnNext {
                                teryCount++
                                onReconnecting()
                            }
                }
                .observeOn(Schedulers.io())
                .subscribe({
                    Log.e("QXDGPSService", it.appkey!! + " " + it.deviceId!! + " " + it.deviceType!!)
                    // Runs on an io thread and uses the coordinates stored by the last connectDGPS
                    // call; getQXAccount has already checked that all four credential fields are
                    // non-null.
                    qxService!!.registerRtcm(context,latitude,longitude,it.appkey!!,it.appSecret!!,it.deviceId!!,it.deviceType!!)
                },{
                    Log.e("QXDGPSService", ExceptionUtil.getTrace(it))
                }))
    }



    internal fun tryGetQxAccount(): Observable<QxAccountStatusResponse> {
        val service = DGPSConfig.qxRetrofit.getService(DGPSConfig.qxUrl,QXService::class.java)
        // A non-success code or a null result becomes a BadCodeException, which the caller's
        // retryWhen turns into a delayed retry.
        return service.tryGetQxAccount(DGPSConfig.imei!!,DGPSConfig.xrequester)
                .filter {
                    if(it.code != RetrofitConfig.REQUEST_CODE_SUCCESS || it.result == null) {
                        throw BadCodeException(it.message)
                    }
                    true
                }
                .map {
                    it.result!!
                }
    }

    private fun getQXAccount() : Observable<QXAccountResponse>{
        val service = DGPSConfig.qxRetrofit.getService(DGPSConfig.qxUrl,QXService::class.java)
        return service.getQXAccount(DGPSConfig.imei!!,DGPSConfig.xrequester)
                .filter {
                    if(it.code != RetrofitConfig.REQUEST_CODE_SUCCESS) {
                        throw BadCodeException(it.message)
                    }
                    // A success code with any credential field missing is also treated as an error
                    // and retried; the log masks appSecret as *** when it is present.
                    if(it.result?.appkey == null
                            || it.result?.appSecret == null
                            || it.result?.deviceId == null
                            || it.result?.deviceType == null){
                        Log.e("QXDGPSService","get Qx account Bad Reponse appkey:"+
                                "${it.result?.appkey} appsecret:${it.result?.appSecret?.let { "***" }}"+
                                " deviceId:${it.result?.deviceId} deviceType:${it.result?.deviceType}")
                        throw IllegalArgumentException("bad reponse")
                    }
                    true
                }
                .map {
                    it.result!!
            }
    }

    private fun startReportQXOnlineToBackend() {
        onlineDisposable?.dispose()
        // The first report is sent after 10 s and then every 60 s. The retry handler resubscribes
        // 5 s after an error, which restarts the interval, so the next report comes 15 s after the
        // failure.
        onlineDisposable = Observable.interval(10000,60000,TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap {
                    val service = DGPSConfig.qxRetrofit.getService(DGPSConfig.qxUrl,QXService::class.java)
                    service.reportQXOnline(DGPSConfig.imei!!,DGPSConfig.xrequester)
                }
                .retryWhen {
                    it.flatMap {
                        Observable.just(it).delay(5000,TimeUnit.MILLISECONDS)
                    }.doOnNext {
                        Log.e("QXDGPSService", ExceptionUtil.getTrace(it))
                    }
                }
                .subscribe({
                    Log.e("QXDGPSService","report qx online success")
                },{
                    Log.e("QXDGPSService", ExceptionUtil.getTrace(it))
                })

    }

    /**
     * Only disposes the report loop; onlineDisposable keeps its reference.
     */
    private fun stopReportQXOnline() {
        onlineDisposable?.dispose()
    }

    private fun onConnected() {
        state = 2
        listener?.onBaseStationConnected()
        startReportQXOnlineToBackend()
    }

    private fun onConnecting() {
        state = 1
        listener?.onDGPSConnecting()
    }

    internal fun onReconnecting() {
        state = 4
        listener?.onDGPSReConnecting()
    }

    internal fun onConnectFail(it: Throwable) {
        listener?.onDGPSFail(it)
    }

    override fun writePacket(packet: BSPacket) {
        //不需要实现
    }

    /**
     * The code 7 is passed unchanged to the listener, and the report loop is stopped before any
     * reconnect.
     */
    private fun onDisconnected() {
        stopReportQXOnline()
        state = 3
        listener?.onDGPSDisconnected(7)
        // 3: disconnected by the user, no automatic reconnect
        if(disconnectState != 3){
            tryReConnectQx()
        }
    }

    private fun tryReConnectQx() {
        onReconnecting()
        // Needs a listener set by an earlier connectDGPS call, and waits 3000 ms before asking for
        // an account again.
        connectDGPS(DGPSConfig.app as Context,latitude,longitude,type,listener!!,3000)
    }

    override fun sendGPGGA(gpgga: String) {
        qxService?.sendGPGGA(gpgga)
    }

    /**
     * The stored disconnectState decides whether a later disconnected status from the RTCM service
     * leads to a reconnect through onDisconnected.
     */
    override fun disconnectDGPS(disconnectState: Int) {
        this.disconnectState = disconnectState
        state = 3
        disposables?.dispose()
        qxService?.unregisterRtcm()
    }

    /**
     * Model ids are not supported, so the query always yields -1 and setting one always yields
     * false.
     */
    override fun queryModelId(): Observable<Int> {
        return Observable.just(-1)
    }

    override fun setModelId(modelId : Int) : Observable<Boolean>{
        return Observable.just(false)
    }

    private val rtcmListener = object : RtcmListener {
        // When QXStateHelper returns null, state is left unchanged and no handler runs, but the
        // listener still receives the raw status and extras. A mapped 0 calls onDisconnected,
        // which sets state to 3.
        override fun onStatusChanaged(status: Int, extras: String?) {
            QXStateHelper.getConnectState(status)?.apply {
                state = this.toInt()
                when (state){
                    0 -> onDisconnected()
                    1 -> onConnecting()
                    2 -> onConnected()
                    3 -> onDisconnected()
                    4 -> onReconnecting()
                }
            }
            listener?.onBaseStationInfoRecive(QXStateMessage(status, extras))
        }

        // The correction bytes are forwarded to the listener without any change.
        override fun onDGPSReceiver(data: ByteArray) {
            listener?.onDGPSDataRecive(data)
        }
    }
}
