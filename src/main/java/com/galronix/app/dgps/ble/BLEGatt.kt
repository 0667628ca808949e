/*
 * Manages one Bluetooth LE link through FastBle and reports its events to a BleCommListener. A
 * successful connection is checked for the expected service, then it requests the MTU after 200
 * ms, subscribes to notifications after 1 s and restarts the writer. Outgoing messages go into
 * dataQueue, and a single-thread executor takes and writes them one at a time, each finished write
 * scheduling the next take. mtuSetFinished gates writeData, and isActiveInterupt separates
 * disconnects this class caused from link drops, which trigger up to four reconnect attempts. Call
 * destroy last, since later writes are rejected by the shut-down executor.
 */
package com.galronix.app.dgps.ble

import android.bluetooth.BluetoothGatt

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.UUID
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Acts as the FastBle connect callback itself, so reConnect passes this to BleManager.connect and
 * the same state carries across attempts.
 */
class BLEGatt(
    var listener: BleCommListener
) : BleGattCallback() {
    /**
     * Unbounded, so put in writeData does not block in practice; it is cleared on a new connection
     * and on any write failure.
     */
    internal val dataQueue = LinkedBlockingQueue<ByteArray>()

    //写 数据 线程
    private val takeThread = ThreadPoolExecutor(
        1, 1,
        0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue<Runnable>()
    )
    /**
     * Handle of the single pending take task, kept so a new connection can interrupt a take still
     * waiting on the old queue.
     */
    @Volatile
    private var takeFuture: Future<*>? = null
    /**
     * Counts connect calls made by reConnect; it is reset to 0 only when a connection passes the
     * service check.
     */
    internal var reConCount = 0
    internal var bleDevice: BleDevice? = null

    /**
     * Written from MTU callbacks on the main thread and read by writeData callers on other
     * threads.
     */
    @Volatile
    internal var mtuSetFinished = false

    /**
     * True while a disconnect or release was started here, which stops onDisConnected and
     * onConnectFail from reconnecting.
     */
    private var isActiveInterupt = false

    /**
     * At most one delayed reconnect is pending, because reConnect, releaseGatt, disconnect and
     * destroy all dispose the previous one.
     */
    private var recDisposable: Disposable? = null

    /**
     * Holds the delayed notify subscriptions so destroy can cancel any that have not fired.
     */
    private val disposables = CompositeDisposable()

    override fun onStartConnect() {
        Log.e("BLE", "onStartConnect")
        listener.onStartConnect()
    }

    /**
     * Releases the gatt first, then picks one outcome: adapter off reports 6, an unexpected drop
     * reconnects, and otherwise it reports 3 if FastBle marks the disconnect as active, or 0 if
     * the disconnect came from this class.
     */
    override fun onDisConnected(
        isActiveDisConnected: Boolean,
        device: BleDevice?,
        gatt: BluetoothGatt?,
        status: Int
    ) {
        Log.e("BLE", "onDisConnected  isActiveDisConnected：" + isActiveDisConnected + "  status:" + status)
        device?.let {
            releaseGatt(it)
        }

        if (!BleManager.getInstance().isBlueEnable) {
            // 蓝牙未开启
            listener.onDisconnect(6)
            return
        }

        if (!isActiveDisConnected && !isActiveInterupt) {
            isActiveInterupt = false
            reConnect()
        } else {
            listener.onDisconnect(
                if (isActiveDisConnected) {
                    3
                } else {
                    0
                }
            )
        }
    }

    override fun onConnectSuccess(
        bleDevice: BleDevice?,
        gatt: BluetoothGatt?,
        status: Int
    ) {
        Log.e("BLE", "onConnectSuccess bleDevice mac:${bleDevice?.mac},name:${bleDevice?.name}")
        // Without a gatt neither the service check nor the listener runs, so the caller sees no
        // result from this attempt.
        if (gatt == null) {
            return
        }
        // Observable.just with no scheduler runs the whole chain synchronously on the callback
        // thread.
        Observable.just(1)
            .doOnNext {
                // A missing service marks the release as deliberate, so the resulting disconnect
                // does not reconnect, and the throw skips the later steps and only logs.
                if (gatt.getService(UUID.fromString(BLEConfig.UUID_SERVICE)) == null) {
                    bleDevice?.let {
                        isActiveInterupt = true
                        releaseGatt(it)
                    }
                    listener.onWarnCheckBleDevice()
                    throw Exception("bleDevice is not 2.4G ble")
                }
            }
            .doOnNext {
                reConCount = 0
                isActiveInterupt = false
                // The MTU request is delayed by 200 ms on an io thread; setBluetoothMTU then posts
                // it to the main thread because that thread is not named main.
                Schedulers.io().scheduleDirect({
                    bleDevice?.let {
                        this@BLEGatt.bleDevice = it
                        setBluetoothMTU(it, BLEConfig.MTU)
                    }
                }, 200, TimeUnit.MILLISECONDS)
            }
            .subscribe(
                {
                    // Runs before the MTU request completes, so writeData still returns false
                    // until onMtuChanged sets mtuSetFinished.
                    listener.onConnectSuccess()
                    notifyBle()

                    try {
                        // cancel(true) interrupts a take still blocked from an earlier connection;
                        // that task catches the InterruptedException and ends, and a fresh task
                        // starts on the emptied queue.
                        takeFuture?.cancel(true)
                        dataQueue.clear()
                        queueWrite()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    Log.e("BLE", ExceptionUtil.getTrace(it))
                })
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        Log.e("BLE", "onConnectFail excption:${exception}")
        // exception.toString() on a null exception gives the text "null", so the listener always
        // gets a non-null exception.
        listener.onConnectFail(java.lang.IllegalArgumentException(exception.toString()))

        bleDevice?.let {
            releaseGatt(it)

            if (!isActiveInterupt) {
                isActiveInterupt = false
                reConnect()
            }
        }
    }

    /**
     * Re-reads reConCount after the 1 s delay, so the value checked is the one at fire time.
     * Example: values 0, 1, 2 and 3 each call connect and increment; the fifth call sees 4 and
     * reports 5; later calls see 5 or more and do nothing.
     */
    fun reConnect() {
        Log.e("BLE", "reconnect ble...")
        recDisposable?.dispose()
        val manager = BleManager.getInstance()

        recDisposable = Observable.just(manager.isBlueEnable)
            .doOnNext {
                // The adapter state is sampled when reConnect is called, and it is checked again
                // on the io thread just before connecting.
                if (!it) {
                    throw Exception("ble not enable")
                }
            }
            .delay(1000, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .map {
                reConCount
            }
            .subscribe(
                {
                    if (it < 4) {
                        try {
                            if (!BleManager.getInstance().isBlueEnable) {
                                listener.onDisconnect(6)
                            } else {
                                manager.connect(bleDevice, this)
                                reConCount++
                            }
                        } catch (e: Exception) {
                            Log.e("BLE", ExceptionUtil.getTrace(e))
                        }
                    } else if (it == 4) {
                        Log.e("BLE", "reconnect ble reach threshold")
                        // 重连次数达到上限
                        listener.onDisconnect(5)
                    }
                }, {
                    Log.e("BLE", ExceptionUtil.getTrace(it))
                })
    }

    /**
     * submit throws RejectedExecutionException once destroy has shut the executor down, which is
     * why every caller catches Exception.
     */
    @Throws(Exception::class)
    internal fun queueWrite() {
        // Each task takes exactly one message and blocks until one arrives. Only a finished write,
        // complete or failed, schedules the next task, so at most one write is in flight on the
        // single writer thread.
        takeFuture = takeThread.submit(Runnable {
            try {
                val message = dataQueue.take()
                if (message != null) {
                    writeBle(message)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Clears mtuSetFinished so writeData refuses data until a new MTU is confirmed, and closes the
     * gatt on the main thread, posting there when called from any other thread.
     */
    fun releaseGatt(bleDevice: BleDevice) {
        val thread = Thread.currentThread()
        if (thread.name == "main") {
            recDisposable?.dispose()
            mtuSetFinished = false
            val bleGatt = BleManager.getInstance().getBluetoothGatt(bleDevice)
            bleGatt?.close()
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {

                recDisposable?.dispose()
                mtuSetFinished = false
                val bleGatt = BleManager.getInstance().getBluetoothGatt(bleDevice)
                bleGatt?.close()
            }
        }
    }

    /**
     * Does nothing once the MTU is confirmed, and a failure leaves the flag false so the next
     * connection asks again.
     */
    internal fun setBluetoothMTU(bleDevice: BleDevice, mtu: Int) {
        if (!mtuSetFinished) {
            val thread = Thread.currentThread()
            if (thread.name == "main") {
                BleManager.getInstance().setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {
                    override fun onSetMTUFailure(vexception: BleException) {
                        Log.e("BLE", "onSetMTUFailure:exception" + vexception.description)
                        mtuSetFinished = false
                    }

                    override fun onMtuChanged(mtu: Int) {
                        Log.e("BLE", "onMtuChanged:mtu:" + mtu)
                        mtuSetFinished = true
                    }
                })
            } else {
                AndroidSchedulers.mainThread().scheduleDirect {
                    BleManager.getInstance()
                        .setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {
                            override fun onSetMTUFailure(vexception: BleException) {
                                Log.e("BLE", "onSetMTUFailure:exception" + vexception.description)
                                mtuSetFinished = false
                            }

                            override fun onMtuChanged(mtu: Int) {
                                Log.e("BLE", "onMtuChanged:mtu:" + mtu)
                                mtuSetFinished = true
                            }
                        })
                }
            }
        }
    }

    fun disconnect() {
        // Set before the disconnect so the resulting onDisConnected reports instead of
        // reconnecting; it stays set until a connection passes the service check.
        isActiveInterupt = true
        BleManager.getInstance().disconnect(bleDevice)
        recDisposable?.dispose()
    }

    fun isConnect() = BleManager.getInstance().isConnected(bleDevice)

    /**
     * True means only that the message was queued, not that it was sent; false means it was
     * dropped, because the link is down or the MTU is not yet confirmed.
     */
    fun writeData(data: ByteArray): Boolean {
        if (isConnect() && mtuSetFinished) {
            try {
                dataQueue.put(data)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    /**
     * Runs on the writer thread, so the write is normally posted to the main thread; time is taken
     * before posting, so the logged duration includes that wait.
     */
    private fun writeBle(data: ByteArray) {
        val time = System.currentTimeMillis()
        // This early return schedules no further queueWrite.
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            Log.e("BLE", "attemp to write data on an disconnect ble device ignore it")
            return
        }
        val thread = Thread.currentThread()
        if (thread.name == "main") {
            // The true argument lets FastBle split data into packets and report progress as
            // current and total; only the last packet, where current equals total, starts the next
            // take.
            BleManager.getInstance().write(
                bleDevice, BLEConfig.UUID_SERVICE, BLEConfig.UUID_WRITE,
                data, true, object : BleWriteCallback() {

                    override fun onWriteSuccess(
                        current: Int,
                        total: Int,
                        justWrite: ByteArray
                    ) {

                        val currentTimeMillis = System.currentTimeMillis()
                        if (current == total) {
                            try {
                                queueWrite()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Log.e("BleWrite", "writeSuccess needTime:" + (currentTimeMillis - time))
                        }
                    }

                    override fun onWriteFailure(expetion: BleException) {
                        // Failure drops all pending messages, then schedules the next take.
                        dataQueue.clear()
                        try {
                            queueWrite()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Log.e("BleWrite", "onWriteFailure needTime:" + (System.currentTimeMillis() - time))
                        Log.e("BleException", expetion.toString())
                    }
                })
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {
                BleManager.getInstance().write(
                    bleDevice, BLEConfig.UUID_SERVICE, BLEConfig.UUID_WRITE,
                    data, true, object : BleWriteCallback() {

                        override fun onWriteSuccess(
                            current: Int,
                            total: Int,
                            justWrite: ByteArray
                        ) {

                            val currentTimeMillis = System.currentTimeMillis()
                            if (current == total) {
                                try {
                                    queueWrite()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                Log.e("BleWrite", "writeSuccess needTime:" + (currentTimeMillis - time))
                            }
                        }

                        override fun onWriteFailure(expetion: BleException) {
                            // Same as the main-thread branch: drop all pending messages, then
                            // schedule the next take.
                            dataQueue.clear()
                            try {
                                queueWrite()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Log.e("BleWrite", "onWriteFailure needTime:" + (System.currentTimeMillis() - time))
                            Log.e("BleException", expetion.toString())
                        }
                    })
            }
        }
    }

    /**
     * Removes any earlier notify callback before subscribing again, then subscribes on the main
     * thread after a 1 s delay, so calls on reconnect do not stack callbacks.
     */
    fun notifyBle() {
        BleManager.getInstance()
            .removeNotifyCallback(bleDevice, BLEConfig.UUID_NOTIFY)
        val subscribe = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                BleManager.getInstance().notify(
                    bleDevice, BLEConfig.UUID_SERVICE, BLEConfig.UUID_NOTIFY,
                    object : BleNotifyCallback() {
                        override fun onCharacteristicChanged(data: ByteArray?) {
                            Log.e("BLEReader", "onCharacteristicChanged...")
                            data?.let {
                                // Null or empty payloads never reach the listener.
                                if (it.size > 0) {
                                    listener.onCharacteristicChanged(it)
                                }
                            }
                        }

                        override fun onNotifyFailure(exception: BleException?) {
                        }

                        override fun onNotifySuccess() {
                        }
                    })
            }
        disposables.add(subscribe)
    }

    fun destroy() {
        // shutdownNow interrupts a take blocked on dataQueue, and after it any queueWrite call
        // throws and is caught by its caller.
        takeThread.shutdownNow()
        recDisposable?.dispose()
        // A disposed CompositeDisposable disposes anything added later at once, so a notifyBle
        // call after destroy never subscribes.
        disposables.dispose()
    }
}
