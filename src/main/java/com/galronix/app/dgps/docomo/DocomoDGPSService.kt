/*
 * Streams correction data from an NTRIP caster over a raw TCP socket and hands each received chunk
 * to a DGPSListener. The public connectDGPS either reuses stored credentials or shows an account
 * dialog on the main thread. Confirming the dialog stores the credentials and starts the private
 * connectDGPS, which runs a timer-delayed Rx chain: it opens the socket on an io thread, then
 * blocks in a read loop on a new thread that sorts the replies and updates state. disconnectDGPS
 * tears the socket down and, for code 2 with stored credentials, retries after 5 s up to
 * RETRY_THRESHOLD times. sendGPGGA writes position sentences only while state is 2.
 */
package com.galronix.app.dgps.docomo

import android.content.Context
import com.clj.fastble.utils.HexUtil
import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSService
import com.galronix.app.dgps.RtcmMessageHelper
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.dgps.utils.LogUtil
import com.galronix.app.util.extensions.toUnSiginInt
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.TimeUnit

class DocomoDGPSService  : DGPSService {

    private val TAG = "DocomoDGPSService"
    private var disposable: Disposable? = null
    private var socket: Socket? = null
    private var dis: InputStream? = null
    private var dos: OutputStream? = null
    /**
     * State codes used here: 1 is set with onDGPSConnecting, 2 after "ICY 200 OK", 3 on disconnect
     * and 4 while a retry is pending. It is volatile because the read-loop thread writes it while
     * other threads read it.
     */
    @Volatile
    private var state: Int = 0
    override fun getState() = state
    override fun setState(state: Int) { this.state = state }
    @Volatile
    private var baseStation: BaseStation? = null
    override fun getBaseStation() = baseStation
    override fun setBaseStation(baseStation: BaseStation?) { this.baseStation = baseStation }
    private val RETRY_THRESHOLD = 10
    /**
     * Reset to 0 on every "ICY 200 OK", so the retry limit counts only consecutive failures.
     */
    private var retryCount = 0
    private var listener: DGPSListener? = null
    override fun getListener() = listener
    override fun setListener(listener: DGPSListener?) { this.listener = listener }
    /**
     * Credentials are cached after the first confirmation and cleared on a 401 reply, so the next
     * connect asks for them again.
     */
    private var userId: String? = null
    private var password: String? = null
    private var context: Context? = null
    var crcFail = 0
    /**
     * Incremented once per data chunk forwarded to the listener; it appears in the "RTCM Rx" log
     * line.
     */
    var crcSuccess = 0
    /**
     * Time of the last successful read. It persists across connections and starts at 0.
     */
    private var lastTime = 0L
    override fun connectDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        this.listener = listener
        this.context = context
        if (userId != null && password != null) {
            connectDGPS(userId!!, password!!, 0L)
        } else {
            try {
                // The dialog has to be shown on the main thread, so calls from other threads are
                // posted through AndroidSchedulers.mainThread().
                if (Thread.currentThread().name == "main") {
                    DocomoAccountDialog(context).run {
                        setListener(object: DocomoAccountConfirmListener {
                            override fun onAccountConfirm(userId: String, password: String) {
                                connectDGPS(context, userId, password, listener)
                            }
                        })
                        show()
                    }
                } else {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        DocomoAccountDialog(context).run {
                            setListener(object: DocomoAccountConfirmListener {
                                override fun onAccountConfirm(userId: String, password: String) {
                                    connectDGPS(context, userId, password, listener)
                                }
                            })
                            show()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "connectDGPS exception: $e")
                e.printStackTrace()
            }
        }
    }

    override fun onPositionChanged(latitude: Double, longitude: Double) {
        //ntrip调用注册连接，docomo不需要
    }

    fun connectDGPS(context: Context, userId: String, password: String, listener: DGPSListener) {
        this.listener = listener
        this.context = context
        this.userId = userId
        this.password = password
        connectDGPS(userId, password, 0L)
    }

    private fun connectDGPS(userId: String, password: String, delay: Long) {
        // During a retry (state 4) the state is kept and onDGPSConnecting is skipped, so the
        // listener keeps seeing a reconnect.
        if (state != 4) {
            state = 1
            listener?.onDGPSConnecting()
        }
        // Disposing the old chain and closing the old socket leaves a single read loop using the
        // shared socket and stream fields; the close also unblocks any pending read.
        disposable?.dispose()
        try {
            socket?.close()
        } catch (e: Exception) {
            Log.e(TAG, "close Socket: $e")
            e.printStackTrace()
        }
        // The delay is 0 for user-started connects and 5000 ms for retries from disconnectDGPS.
        disposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .flatMap {
                socket = Socket(DocomoAccount.server, DocomoAccount.port)
                // With a 5 s read timeout, a silent caster makes read throw; the error handler
                // turns that into disconnectDGPS(2), which retries.
                socket?.soTimeout = 5000
                return@flatMap Observable.just(socket?.isConnected == true)
            }
            .observeOn(Schedulers.newThread())
            .map {
                dis = socket!!.getInputStream()
                dos = socket!!.getOutputStream()
                // The request is sent once, and the caster's first reply is a status line.
                dos!!.write(DocomoUtils.createHttpRequsets(userId, password))
                val bytes = ByteArray(4096)
                var len = 0
                // This loop occupies the worker thread for the whole connection, and the map step
                // does not finish until the loop breaks or throws.
                while (socket?.isConnected == true && socket?.isClosed == false) {
                    len = dis!!.read(bytes, 0, 4096)
                    // End of stream (-1) counts as a disconnect only after more than 5000 ms
                    // without data. Because lastTime starts at 0, a -1 before any data disconnects
                    // at once.
                    if (len == -1 && System.currentTimeMillis() - lastTime > 5000) {
                        state = 3
                        disconnectDGPS(2)
                        break
                    }
                    if (len != -1) {
                        lastTime = System.currentTimeMillis()
                        // Only the prefix is compared, so stale bytes after len in the reused
                        // buffer do not affect the match.
                        val response = String(bytes)
                        if (response.startsWith("ICY 200 OK")) {
                            Log.e(TAG, "ICY 200 OK")
                            retryCount = 0
                            state = 2
                            listener?.onBaseStationConnected()
                        } else if (response.startsWith("HTTP/1.0 401 Unauthorized")) {
                            Log.e(TAG, "401 Unauthorized")
                            state = 3
                            this.userId = null
                            this.password = null
                            disconnectDGPS(8)
                        } else if (response.startsWith("HTTP/1.0 403 Forbidden")) {
                            Log.e(TAG, "403 Forbidden")
                            state = 3
                            disconnectDGPS(9)
                        } else {
                            // Any reply that is not a status line is treated as correction data,
                            // and only the first len bytes are passed on.
                            val data = bytes.copyOf(len)
                            if (LogUtil.current_mode == LogUtil.DGPS_MORE_LOG) {
                                Log.e("DOCOMO RTCM", HexUtil.encodeHexStr(data))
                            }
                            listener?.onDGPSDataRecive(data)
                            crcSuccess++
                            if (len >= 5 && data[0] == 0xd3.toByte()) {
                                if (LogUtil.current_mode == LogUtil.DGPS_MORE_LOG) {
                                    try {
                                        RtcmMessageHelper.parseMessage(data)
                                    } catch (e: Exception) {
                                        Log.e(TAG, "Docomo RtcmMessageHelper log error")
                                        e.printStackTrace()
                                    }
                                }
                                logDGPSMessageNumber(data)
                            }
                        }
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.e(TAG, "onSubscribe")
            }, {
                Log.e(TAG, "Throwable exception: $it")
                // Any error in the chain, such as a connect failure or read timeout, maps to code
                // 2 so that it is retried.
                state = 3
                disconnectDGPS(2)

            })
    }

    override fun queryModelId(): Observable<Int> {
        return  Observable.just(-1)
    }


    override fun sendGPGGA(gpgga: String) {
        // Sentences are dropped silently unless the socket is open and the caster has accepted the
        // login (state 2).
        if (socket != null && socket?.isConnected == true && !socket!!.isClosed) {
            if (state == 2) {
                // Runs the blocking socket write on an io thread instead of the caller's thread.
                Schedulers.io().scheduleDirect {
                    try {
                        if (LogUtil.current_mode == LogUtil.DGPS_MORE_LOG) {
                            Log.e("DOCOMO", "send GNGGA")
                        }
                        dos?.let {
                            // CRLF terminates the NMEA sentence for the caster.
                            it.write("$gpgga\r\n".toByteArray())
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "sendGPGGA e: $e")
                        e.printStackTrace()
                        disconnectDGPS(2)
                    }
                }
            }
        }
    }

    override fun setModelId(modelId: Int): Observable<Boolean> {
        return Observable.just(false)
    }

    override fun writePacket(packet: BSPacket) {
        //nothing
    }

    override fun disconnectDGPS(disconnectState: Int) {
        Log.e(TAG, "disconnectDGPS close Socket")
        try {
            // Can be called from inside the read loop itself, in which case it disposes its own
            // chain. Closing the socket makes a blocked read on another thread throw.
            disposable?.dispose()
            socket?.shutdownOutput()
            socket?.shutdownInput()
            socket?.close()
            socket = null
        } catch (e: Exception) {
            Log.e(TAG, "close Socket: $e")
            e.printStackTrace()
        }
        // Only code 2 retries, and only with stored credentials. Codes 8 (401) and 9 (403) report
        // immediately. After 10 consecutive retries, retryCount is 10 and the next code-2
        // disconnect reports instead.
        if (userId != null && password != null && disconnectState == 2 && retryCount < RETRY_THRESHOLD) {
            retryCount += 1
            Log.e(TAG, "reconnect after 5s, retry count: $retryCount")
            state = 4
            listener?.onDGPSReConnecting()
            connectDGPS(userId!!, password!!, 5000L)
        } else {
            try {
                state = 3
                listener?.onDGPSDisconnected(disconnectState)
            } catch (e: Exception) {
                Log.e(TAG, "disconnectDGPS: $e")
                e.printStackTrace()
            }
        }
    }

    /**
     * RTCM解析
     */
    private fun logDGPSMessageNumber(data: ByteArray) {
        if (data.size >= 5) {
            val temp1: Int = data[3].toUnSiginInt()
            val temp2: Int = data[4].toUnSiginInt()
            // The 12-bit message number is all of byte 3 shifted left 4 plus the high nibble of
            // byte 4. For example, bytes 0x3E and 0xD0 give 0x3E0 | 0xD = 1005.
            val messageNumber = (temp1 shl 4) or (temp2 shr 4)
            Log.e(TAG, "dgps messageNumber:$messageNumber")
            if (data.size >= 10) {
                val logString = ("{Epoch: " + parseEpoch(data) + ", Type: " + messageNumber
                        + ", Cnt: " + crcSuccess + ", CRC fail: " + crcFail
                        + ", Msg Size: " + data.size + "}")
                Log.e("RTCM Rx", logString)
            }
        }
    }

    private fun parseEpoch(b: ByteArray?): Int {
        // Returns 0 for null or frames shorter than 10 bytes, so the copy below stays in bounds.
        if (b == null || b.size < 10) {
            return 0
        }
        val epoch = ByteArray(4)
        System.arraycopy(b, 6, epoch, 0, 4)
        // Packs 30 bits: all 8 bits of bytes 6, 7 and 8, then the top 6 bits of byte 9. For
        // example, bytes 00 00 01 04 give (1 shl 6) or (4 shr 2) = 65.
        return (epoch[0].toUnSiginInt() shl 22) or (epoch[1].toUnSiginInt() shl 14) or (epoch[2].toUnSiginInt() shl 6) or (epoch[3].toUnSiginInt() shr 2)
    }
}
