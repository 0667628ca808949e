/*
 * Ties one base-station connection to a DGPSListener. On activation it sends the device IMEI and
 * polls the base station's status over the API. On reads it forwards correction bytes and
 * base-station packets to the listener. The sizes of received byte arrays are summed in 5-second
 * windows into a signal level from 0 to 4, and a level of 0 arms a 30-second timer that asks the
 * service to disconnect if the level is still 0 by then. An exception, an outbound disconnect or
 * an inactive channel each stop the timers and polling and reset the level to -1.
 */
package com.galronix.app.dgps.remote.handle

import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSSign
import com.galronix.app.dgps.api.DGPSApi
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.remote.RemoteDGPSService
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.tencent.mars.xlog.Log

import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPromise
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class DGpsClient(val service: RemoteDGPSService, val baseStation: BaseStation, private var listener: DGPSListener?) : ChannelDuplexHandler() {

    /**
     * Holds the status poller and every request it starts; it is replaced on each activation, so a
     * reactivated channel does not keep the old poller running.
     */
    private var disposables: CompositeDisposable? = null
    val TAG = "DGpsClient"

    /**
     * Receives the size of every received byte array. It and its subscription are created only at
     * construction, so once teardown completes it, the level stays at -1 for the rest of this
     * instance's life.
     */
    val readCountPublish: PublishSubject<Int> = PublishSubject.create()
    var readCountDispose: Disposable? = null

    var readTimeOutDisposable: Disposable? = null


    /**
     * Runs once when the handler is built, before the channel is active. A window with no data
     * still emits an empty list, so 5 seconds of silence gives a sum of 0.
     */
    init {
        readCountDispose?.dispose()
        // Sum the bytes received every 5 seconds and map the total to a signal level
        readCountDispose = readCountPublish.buffer(5000, TimeUnit.MILLISECONDS)
                .doOnDispose {
                    Log.e(TAG, "Dispose DGpsClient hash:" + hashCode())
                }
                .subscribe { countList ->
                    val sum = countList.sum()
                    // For example, 700 bytes in one window gives level 2, 1500 or more gives level
                    // 4, and no bytes gives level 0.
                    when {
                        0 == sum -> {
                            signalStrength = 0
                        }
                        1 <= sum && 500 > sum -> {
                            signalStrength = 1
                        }
                        500 <= sum && 1000 > sum -> {
                            signalStrength = 2
                        }
                        1000 <= sum && 1500 > sum -> {
                            signalStrength = 3
                        }
                        1500 <= sum && Int.MAX_VALUE >= sum -> {
                            signalStrength = 4
                        }
                    }
                    Log.e(TAG, "read bytes:$sum DGpsClient hash:${hashCode()}")
                }
    }

    /**
     * Starts at -1, meaning no measurement yet; the initializer sets the backing field directly,
     * so it does not run the setter or notify the listener.
     */
    var signalStrength = -1
        set(value) {
            // Only a real change notifies the listener, so a run of silent windows arms the
            // timeout once, not once per window.
            if (field != value) {
                field = value
                listener?.onBaseStationInfoRecive(DGPSSign(field))
                // Any non-zero value cancels a pending timeout, including the -1 set during
                // teardown.
                if (0 == field) {
                    onReadUnavail()
                } else {
                    onReadAvail()
                }
            }
        }

    private fun onReadUnavail() {
        // The level is checked again when the timer fires, so data that raised the level during
        // the 30 seconds prevents the disconnect.
        readTimeOutDisposable = Observable.timer(30 * 1000, TimeUnit.MILLISECONDS)
                .applyScherdulers()
                .subscribe({
                    if (0 == signalStrength) {
                        service.disconnectDGPS(1)
                    }
                }, {
                    Log.e(TAG, ExceptionUtil.getTrace(it))
                })
    }

    private fun onReadAvail() {
        readTimeOutDisposable?.dispose()
    }

    override fun channelActive(ctx: ChannelHandlerContext) {
        super.channelActive(ctx)
        disposables?.dispose()
        disposables = CompositeDisposable()
        // The IMEI goes out as a line ending in CRLF, before any status polling starts.
        val imei = DGPSConfig.imei + "\r\n"
        ctx.channel().writeAndFlush(imei)
        listener?.onBaseStationInfoRecive(baseStation)
        // The first poll runs after 2 seconds and then every 30 seconds, until the composite is
        // disposed.
        val disposable = Observable.interval(2000, 30000, TimeUnit.MILLISECONDS)
                .subscribe({
                    Log.e(TAG, "time to get base station info...")
                    val d = DGPSApi.getBaseStationStatus(baseStation.baseid)
                            .applyScherdulers().subscribe({
                                val bs = it.result
                                if (null != bs) {
                                    listener?.onBaseStationInfoRecive(bs)
                                }
                            }, {
                                Log.e(TAG, ExceptionUtil.getTrace(it))
                            })
                    // Each request joins the composite, so teardown also drops responses still in
                    // flight.
                    disposables?.add(d)
                }, {
                    Log.e(TAG, ExceptionUtil.getTrace(it))
                })
        disposables?.add(disposable)
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        super.channelInactive(ctx)
        destory()
    }

    /**
     * Byte arrays count toward the signal level and reach the listener as correction data. Every
     * message is passed on whatever its type.
     */
    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        if (msg is ByteArray) {
            readCountPublish.onNext(msg.size)
            listener?.onDGPSDataRecive(msg)
        } else if (msg is BSPacket) {
            listener?.onBaseStationInfoRecive(msg)
        }
        super.channelRead(ctx, msg)
    }

    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise) {
        super.write(ctx, msg, promise)
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        // The exception is forwarded first, then the teardown runs and the channel is closed;
        // closing an active channel then fires channelInactive, which calls destory.
        super.exceptionCaught(ctx, cause)
        readCountDispose?.dispose()
        readTimeOutDisposable?.dispose()
        signalStrength = -1
        readCountPublish.onComplete()
        disposables?.dispose()
        ctx.close()

        Log.e(TAG, "DGpsClient exceptionCaught")
    }


    override fun disconnect(ctx: ChannelHandlerContext, promise: ChannelPromise) {
        // Runs the same teardown after passing the disconnect outbound, but keeps the listener,
        // which only destory clears.
        super.disconnect(ctx, promise)
        readCountDispose?.dispose()
        readTimeOutDisposable?.dispose()
        signalStrength = -1
        readCountPublish.onComplete()
        disposables?.dispose()
        Log.e(TAG, "DGpsClient disconnect")
    }

    fun destory() {
        Log.e(TAG, "DGpsClient destory")
        readCountDispose?.dispose()
        readTimeOutDisposable?.dispose()
        // The level is set to -1 before the listener is cleared, so the listener still receives a
        // final DGPSSign(-1) if the level was different.
        signalStrength = -1
        readCountPublish.onComplete()

        listener = null

        disposables?.dispose()

    }
}
