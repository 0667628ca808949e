/*
 * Connects the app to a remote differential-GPS base station over a Netty TCP socket and
 * reconnects it when the link drops. The public connectDGPS shows a station list; a chosen station
 * goes to the three-argument overload, which tears down the previous Rx chain, client and event
 * loop. The private overload then runs one Rx chain: an optional delay, an HTTP lookup of the
 * station's TCP port on an IO thread, and a blocking socket connect on a new thread that waits
 * until the channel closes. When the chain ends or fails, onDisconnect either schedules a delayed
 * retry through tryReconnect or reports the disconnect and releases resources. The fields state,
 * disconnectState and group are shared between the main thread, Rx worker threads and Netty
 * threads.
 */
package com.galronix.app.dgps.remote

import android.content.Context
import android.text.TextUtils
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSService
import com.galronix.app.dgps.DisconnectState
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.remote.handle.AckHandler
import com.galronix.app.dgps.remote.handle.DGpsClient
import com.galronix.app.dgps.remote.handle.FrameDecoder
import com.galronix.app.dgps.remote.handle.FrameEncoder
import com.galronix.app.dgps.remote.handle.MessageDecoder
import com.galronix.app.dgps.remote.handle.MessageEncoder
import com.galronix.app.dgps.remote.handle.TimeOutHandler
import com.galronix.app.dgps.remote.service.BaseStationService
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.dgps.remote.view.BaseStationChooseListener
import com.galronix.app.dgps.remote.view.BaseStationListDialog
import com.galronix.app.dgps.utils.BaseStationUtils
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.timeout.IdleStateHandler
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RemoteDGPSService : DGPSService {

    val TAG = "RemoteDGPSService"
    private var listener: DGPSListener? = null
    override fun getListener() = listener
    override fun setListener(listener: DGPSListener?) { this.listener = listener }
    /**
     * Written from the main thread, Rx worker threads and Netty callbacks, so it is volatile; each
     * value is set together with a matching listener callback.
     */
    @Volatile
    private var state: Int = 0
    override fun getState() = state
    override fun setState(state: Int) { this.state = state }

    @Volatile
    private var baseStation: BaseStation? = null
    override fun getBaseStation() = baseStation
    override fun setBaseStation(baseStation: BaseStation?) { this.baseStation = baseStation }

    @Volatile
    var dgpsClient: DGpsClient? = null

    @Volatile
    private var group: NioEventLoopGroup? = null

    var dgpsDisposable: Disposable? = null
    /**
     * Bounds reconnection: counted by rearchReconnectThreshold and reset to zero after each
     * successful socket connect.
     */
    val RETRY_THRESHOLD = 10
    var retryCount = 0
    /**
     * Decides in tryReconnect whether a dropped link is retried: only 0, 1 and 2 are.
     */
    @Volatile
    var disconnectState = 0

    private var serverIp: String? = null
    private var serverPort = 0
    override fun connectDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        this.listener = listener

        Log.e(TAG, "on event to connectDGps")

        // The current station's baseid is passed so the dialog knows which station is already in
        // use.
        val listDialogFragment = BaseStationListDialog(context, latitude, longitude, type, baseStation?.baseid)
        // Dismissing after a choice also fires the dismiss listener, so this flag is set first to
        // keep that dismissal from being treated as a cancel.
        var chooseStation = false
        listDialogFragment.setListener(object : BaseStationChooseListener {
            override fun onBaseStationChoose(baseStation: BaseStation) {
                chooseStation = true
                connectDGPS(context, baseStation, listener)
                listDialogFragment.dismiss()
            }

        })

        listDialogFragment.setOnDismissListener {
            if (!chooseStation) {
                // Closing the list without choosing ends any attempt with disconnect state 3,
                // which tryReconnect never retries.
                disconnectDGPS(3)
            }
        }

        listDialogFragment.show()
    }

    fun connectDGPS(context: Context, baseStation: BaseStation, listener: DGPSListener) {
        this.listener = listener

        Log.e(TAG, "connectDGPS on event to connectDGps")

        // Any earlier chain, client and event loop are released before a new connection starts, so
        // two sockets are never open at once.
        if (null != dgpsDisposable) {
            dgpsDisposable?.dispose()
        }

        if (null != dgpsClient) {
            dgpsClient?.destory()
        }

        try {
            Log.e(TAG, "connectDGPS first step close socket")
            group?.shutdownGracefully()
            group = null
        } catch (e: Throwable) {
            Log.e(TAG, ExceptionUtil.getTrace(e))
        }
        connectDGPS(baseStation, 0)

    }

    private fun connectDGPS(baseStation: BaseStation, delaytime: Long) {
        // A retry arrives with state 4 and keeps it, so onDGPSConnecting fires and disconnectState
        // resets only for a fresh connect.
        if (state != 4) {
            state = 1
            disconnectState = 0
            listener?.onDGPSConnecting()
        }
        // Must be set before subscribing, because the channel initializer in connectSocket reads
        // it with a non-null assertion.
        this@RemoteDGPSService.baseStation = baseStation
        dgpsDisposable = Observable.just(baseStation)
                .delay(delaytime, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap {
                    serverIp = baseStation.dsip
                    // Drops any port from the station address for the socket host, for example
                    // "host:9000" becomes "host"; the lookup URL below still uses the full
                    // address.
                    if (serverIp!!.contains(":"))
                        serverIp = serverIp!!.substring(0, serverIp!!.indexOf(":"))
                    val dsip = baseStation.dsip
                    var dsUrl = DGPSConfig.DS_URL

                    // Falls back to a URL built from the scheme and the station address when the
                    // configured one is empty or the literal text "null".
                    if (TextUtils.isEmpty(dsUrl) || "null" == dsUrl)
                        dsUrl = "${DGPSConfig.DS_HTTP}://$dsip/ds/"

                    val service = DGPSConfig.dsRetrofit.getService(dsUrl!!, BaseStationService::class.java)
                    return@flatMap service.getDataServicePort(baseStation.basemac!!, DGPSConfig.imei!!)
                }
                .observeOn(Schedulers.newThread())
                .map {
                    //连接socket
                    serverPort = it.result!!.tcpport
                    Log.e(TAG, "start connect Socket ip:$serverIp,port:$serverPort")
                    val future = connectSocket(serverIp!!, serverPort)
                    // Counts as success only when the connect finishes within 30 seconds and also
                    // succeeds; a timed-out wait returns false.
                    val isSuccess = future.await(30000L, TimeUnit.MILLISECONDS) && future.isSuccess

                    Log.e(TAG, "connect Socket ip:$serverIp,port:$serverPort success:$isSuccess")
                    if (isSuccess) {
                        retryCount = 0
                        state = 2
                        listener?.onBaseStationConnected()
                        listener?.onBaseStationInfoRecive(baseStation)

                        // Blocks this new thread until the socket closes, so the chain emits and
                        // completes only after the link is gone, and completion then drives
                        // reconnection.
                        future.channel()?.closeFuture()?.sync()
                    } else {
                        // A failed connect is marked 2 so that tryReconnect retries it.
                        disconnectState = 2
                    }

                    return@map future
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.e(TAG, "onsubscribe")
                }, {
                    Log.e(TAG, ExceptionUtil.getTrace(it))
                    // Each cleanup step has its own try so that one failure does not skip the
                    // remaining steps.
                    try {
                        onConnectFail(it)
                    } catch (e: Throwable) {
                        Log.e(TAG, ExceptionUtil.getTrace(e))
                    }

                    try {
                        group?.shutdownGracefully()
                    } catch (e: Throwable) {
                        Log.e(TAG, ExceptionUtil.getTrace(e))
                    }

                    try {
                        onDisconnect()
                    } catch (e: Throwable) {
                        Log.e(TAG, ExceptionUtil.getTrace(e))
                    }
                }, {
                    Log.e(TAG, "onComplete")
                    try {
                        group?.shutdownGracefully()
                    } catch (e: Throwable) {
                        Log.e(TAG, ExceptionUtil.getTrace(e))
                    }

                    try {
                        onDisconnect()
                    } catch (e: Throwable) {
                        Log.e(TAG, ExceptionUtil.getTrace(e))
                    }
                })
    }


    /**
     * true 到阀值
     */
    private fun rearchReconnectThreshold(): Boolean {
        // Worked count: retryCount starts at 0; calls one to ten raise it to 10 and return false,
        // and the eleventh sees 10, resets it and returns true, so at most ten retries follow one
        // another.
        if (retryCount >= RETRY_THRESHOLD) {
            retryCount = 0
            return true
        }
        retryCount++
        return false
    }

    private fun connectSocket(host: String, port: Int): ChannelFuture {
        // A new event loop group is made for each connection and kept in the field so that every
        // disconnect path can shut it down.
        group = NioEventLoopGroup()
        val bootstrap = Bootstrap()
        bootstrap.group(group!!)
        bootstrap.channel(NioSocketChannel::class.java)
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
        bootstrap.option(ChannelOption.SO_TIMEOUT, DGPSConfig.SOCKET_ALL_TIMEOUT)
        bootstrap.option(ChannelOption.TCP_NODELAY, true)
        bootstrap.handler(object : ChannelInitializer<Channel>() {
            override fun initChannel(ch: Channel) {
                // Inbound data passes FrameDecoder, MessageDecoder, AckHandler and then
                // DGpsClient; outbound writes run tail to head through MessageEncoder and then
                // FrameEncoder, so the order of these handlers matters.
                ch.pipeline()
                        .addLast("idleHandler", IdleStateHandler(DGPSConfig.SOCKET_READ_TIMEOUT.toLong(), DGPSConfig.SOCKET_WRITE_TIMEOUT.toLong(), DGPSConfig.SOCKET_ALL_TIMEOUT.toLong(), TimeUnit.MILLISECONDS))
                        .addLast("timeoutHandler", TimeOutHandler(listener))
                        .addLast(FrameDecoder())
                        .addLast(FrameEncoder())
                        .addLast(MessageDecoder())
                        .addLast(MessageEncoder())
                        .addLast(AckHandler())
                        .addLast(DGpsClient(this@RemoteDGPSService, baseStation!!, listener))
            }
        })
        return bootstrap.connect(host, port)
    }

    override fun sendGPGGA(gpgga: String) {

    }

    override fun writePacket(packet: BSPacket) {
    }

    override fun onPositionChanged(latitude: Double, longitude: Double) {
        // The range check runs only while state is 2, the value set when the socket connects.
        if (state == 2) {
            val station = baseStation
            if (station != null && !BaseStationUtils.checkBaseUseAvail(station, latitude, longitude)) {
                // 超出基站范围
                Log.e(TAG, "basestation out of rang")
                if (state == 2)
                    // Shutting the group closes the channel, which ends the blocking wait; the
                    // chain completes, and onDisconnect sees state 4, which is not retried, so it
                    // reports the disconnect and tears down.
                    disconnectDGPS(4)
            }
        }
    }
    override fun disconnectDGPS(disconnectState: Int) {
        this.disconnectState = disconnectState
        // While connecting or waiting to retry, no socket close will end the chain, so it is
        // disposed and the disconnect reported here; when connected, closing the group below sets
        // off the report through onDisconnect.
        if (state == 1 || state == 4) {
            dgpsDisposable?.dispose()
            state = 3
            listener?.onDGPSDisconnected(disconnectState)
        }
        try {
            Log.e(TAG, "disconnectDGPS first step close socket")
            group?.shutdownGracefully()
            group = null
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e(TAG, ExceptionUtil.getTrace(e))
        }
    }
    private fun onDisconnect() {
        // Reports and tears down only when no retry was scheduled; a scheduled retry keeps the
        // listener in the reconnecting state.
        if (!tryReconnect()) {
            try {
                state = 3
                listener?.onDGPSDisconnected(this.disconnectState)
            } catch (e: Exception) {
                Log.e(TAG, ExceptionUtil.getTrace(e))
            }
            onDestory()
        }
    }

    private fun onConnectFail(throwable: Throwable) {
        disconnectState = 2
        listener?.onDGPSFail(throwable)
    }

    private fun tryReconnect(): Boolean {
        if (disconnectState == 0 || disconnectState == 1 || disconnectState == 2) {
            // Needs a stored station to reconnect; the retry waits three seconds and reuses the
            // station without asking the dialog again.
            if (!rearchReconnectThreshold() && null != baseStation) {
                Log.e(TAG, "on reconnecting by " + DisconnectState.getDisconnectStateStr(disconnectState))
                state = 4
                listener?.onDGPSReConnecting()
                connectDGPS(baseStation!!, 3000)
                return true
            }
        }
        return false
    }

    override fun queryModelId(): Observable<Int> {
        return Observable.just(-1)
    }

    override fun setModelId(modelId: Int): Observable<Boolean> {
        return Observable.just(false)
    }

    private fun onDestory() {
        Log.e(TAG, "on destroy")
        // Final teardown: disposing the chain stops a pending delayed retry, and the group is
        // cleared so later disconnect calls find nothing to shut.
        dgpsDisposable?.dispose()
        try {
            group?.shutdownGracefully()
            group = null

        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e(TAG, ExceptionUtil.getTrace(e))
        }
    }
}
