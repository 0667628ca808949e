/*
 * Manages one BLE peripheral connection through BleManager. It scans or connects, and on success
 * it checks the service, sets the MTU, enables notifications and then drains a queue of outgoing
 * packets. BleManager callbacks update the state field and offer a Boolean on connectChannel.
 * connect and scanAndConnect subscribe before starting and return the first value, and disconnect
 * waits on the same channel for a false. One of the companion init functions must run before
 * connecting, because the lateinit UUIDs are read in the callbacks. releaseGatt and disconnect
 * cancel the object's own Main scope, so anything launched in it afterwards does not run.
 */
package com.android.lib.ble.service

import android.bluetooth.BluetoothGatt
import com.android.lib.ble.packet.ByteConvertUtils
import com.android.lib.ble.util.filterReceive
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanAndConnectCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.galronix.app.crm.commlib.utils.MD5
import com.tencent.mars.xlog.Log
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume

/**
 * Acts as the scan-and-connect callback handed to BleManager and as a coroutine scope on
 * Dispatchers.Main that owns the setup and write coroutine; bleNotifyCallback gets every notify
 * event, and bleGattCallback gets connect and disconnect events.
 */
class BLEDevice(
        val bleNotifyCallback: BleNotifyCallback?,
        val bleGattCallback: BleGattCallback,
) : BleScanAndConnectCallback(), CoroutineScope by CoroutineScope(Dispatchers.Main){

    /**
     * Profile settings shared by every instance; the last init function called wins for all
     * devices.
     */
    companion object {

        /**
         * Reading any of these three before an init function has run throws
         * UninitializedPropertyAccessException, and UUID.fromString also throws if the text is not
         * a valid UUID.
         */
        lateinit var UUID_SERVICE: String
        lateinit var UUID_NOTIFY:String
        lateinit var UUID_WRITE:String
        /**
         * Passed to setBluetoothMTU once connected; it stays 0 until an init function sets it.
         */
        var MTU:Int = 0
        //UUID 大杭版
        //通知 0003CDD1-0000-1000-8000-00805F9B0131
        //写入 0003CDD2-0000-1000-8000-00805F9B0131
        //服务 0003CDD0-0000-1000-8000-00805F9B0131

        //UUID 大阪IC卡版
        //通知 「限定」読み取り（Notify）	49535343-1E4D-4BD9-BA61-23C647249616
        //写入 「限定」書き失み Write	49535343-1E4D-4BD9-BA61-23C647249616
        //服务 49535343-FE7D-4AE5-8FA9-9FAFD205E455

        //三体 NB
        //通知 12345678-1234-5678-1234-56789abcdef2
        //写入 12345678-1234-5678-1234-56789abcdef1
        //服务 12345678-1234-5678-1234-56789abcdef0

        fun initNormalUUID() {
            UUID_SERVICE = "0003cdd0-0000-1000-8000-00805f9b0131"
            UUID_NOTIFY = "0003cdd1-0000-1000-8000-00805f9b0131"
            UUID_WRITE = "0003cdd2-0000-1000-8000-00805f9b0131"
            MTU = 103
        }

        /**
         * In this profile the notify and write characteristics share one UUID, so both roles use
         * the same characteristic.
         */
        fun initJapanUUID() {
            UUID_SERVICE = "49535343-FE7D-4AE5-8FA9-9FAFD205E455"
            UUID_NOTIFY = "49535343-1E4D-4BD9-BA61-23C647249616"
            UUID_WRITE = "49535343-1E4D-4BD9-BA61-23C647249616"
            MTU = 244
        }

        fun initUnicomUUID() {
            UUID_SERVICE = "12345678-1234-5678-1234-56789abcdef0"
            UUID_NOTIFY = "12345678-1234-5678-1234-56789abcdef2"
            UUID_WRITE = "12345678-1234-5678-1234-56789abcdef1"
            MTU = 203
        }
    }

    /**
     * Kept private with a getter, while the other state codes are public vals compared in the when
     * of disconnect.
     */
    private val STATE_IDLE = 0
    fun getSTATE_IDLE() = STATE_IDLE

    val STATE_SCAN = 1
    val STATE_SCAN_FAIL = 2
    val STATE_SCAN_SUCCESS = 3
    val STATE_CONNECTING = 4
    val STATE_CONNECT_SUCCESS = 5
    val STATE_CONNECT_FAIL = 6
    val STATE_DISCONNECT = 7

    var bleDevice: BleDevice? = null
        private set

    /**
     * The coroutine started in onConnectSuccess that sets up the link and then runs the write
     * loop; every fail or disconnect callback cancels it.
     */
    private var job: Job? = null
    /**
     * Starts at 0, so the first write never waits.
     */
    private var lastWriteTime = 0L
    var BLE_COMMUNICATION_INTERVAL = 30L

    /**
     * Holds ByteArray or KeepLiveData items, up to 1024; offer returns false instead of suspending
     * when full, which is what writeData returns.
     */
    private val dataChannel = Channel<Any>(1024)

    /**
     * 连接结果，false 连接失败，true连接成功
     */
    val connectChannel = BroadcastChannel<Boolean>(100)

    /**
     * complete only takes effect once, so the first fail or disconnect decides the value and later
     * calls change nothing.
     */
    val disconnectFuture = CompletableDeferred<Boolean>()//连接异常时返回true ，不能复用

    private var state = STATE_IDLE

    val TAG = "SurveyBleDevice"

    override fun onStartConnect() {
        state = STATE_CONNECTING
        Log.e(TAG, "onStartConnect")
        bleGattCallback.onStartConnect()
    }

    /**
     * Offers false before the disconnect and release, so a pending connect call returns;
     * releaseGatt then cancels this object's scope.
     */
    override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
        this.bleDevice = bleDevice
        state = STATE_CONNECT_FAIL
        Log.e(TAG, "onConnectFail:$exception")

        job?.cancel()
        if (!connectChannel.isClosedForSend){
            connectChannel.offer(false)
        }
        bleGattCallback.onConnectFail(bleDevice, exception)
        BleManager.getInstance().disconnect(bleDevice)
        releaseGatt(bleDevice)

        disconnectFuture.complete(true)
    }

    /**
     * 建立gatt连接，但不是设置ble各种特征值之前的回调
     */
    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {

        // The state is set before the service check, so isConnected reads true until the launched
        // disconnect changes the state.
        state = STATE_CONNECT_SUCCESS
        Log.e(TAG, "onConnectSuccess bleDevice mac:" + bleDevice.mac + " name:" + bleDevice.name)
        job?.cancel()


        if (gatt.getService(UUID.fromString(UUID_SERVICE)) == null) {
            Log.e(TAG, "uuid service is null")
            if (!connectChannel.isClosedForSend) {
                connectChannel.offer(false)
            }
            this.bleDevice = bleDevice
            // Runs in GlobalScope so the wait inside disconnect is not cut short when this
            // object's own scope is cancelled by releaseGatt or disconnect.
            GlobalScope.launch {
                disconnect()
            }
            return
        }

        this.bleDevice = bleDevice
        // Steps: wait 600 ms, set the MTU, wait 600 ms, report true to waiters, enable notify with
        // a 10 s limit, wait 600 ms, then loop writing queued packets until cancelled.
        job = launch {
            delay(600L)
            val setMtuResult = setBluetoothMTU(bleDevice, MTU)
            delay(600L)
            //链接成功
            if (!connectChannel.isClosedForSend) {
                // True is sent before notifications are enabled, so connect can return true even
                // when the later notify step fails and disconnects.
                connectChannel.offer(true)
            }
            // withTimeoutOrNull yields null after 10 s, and the check below treats null the same
            // as false.
            val bleResult = withTimeoutOrNull(10000L) { notifyBle() }
            Log.e(TAG, "setMtu:$setMtuResult notifyBle:$bleResult")
            if (!setMtuResult || bleResult != true) {
                Log.e(TAG, "release gatt by set up ble failed")
                GlobalScope.launch {
                    disconnect()
                }
                return@launch
            }

            delay(600L)
            Log.d(TAG, "start write date to ble")
            startWriteDataToBLE()
        }
        // Dispatchers.Main dispatches the launched block later, so the outer callback learns of
        // success before the MTU and notify setup begin.
        bleGattCallback.onConnectSuccess(bleDevice, gatt, status)
    }

    val deviceName: String? get() = bleDevice?.name

    val deviceMac: String? get() = bleDevice?.mac

    /**协程不需要跨越mainThread,可以在连接成功的时候，向其中写入数据的行为看成任务并不频繁，故需要release
     * actively:true 指主动断开，false 指在连接过程中异常断开，例如任务间隔过短会导致信号干扰
     * 任务进度条失败结束后，都应该调用(包括主动、被动），这样才能在重新开启一个任务时，重新建立连接
     * 重新建立连接连接，并往BLE中输入命令前，会检测任务列表及其进度信息，所以可以保证生成的新任务不会出错
     */
    override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        state = STATE_DISCONNECT
        Log.e(TAG, "onDisConnected  isActiveDisConnected：$isActiveDisConnected  status:$status")

        job?.cancel()
        // Releases the gatt and cancels the scope before reporting false, so no write runs after
        // waiters are woken.
        releaseGatt(bleDevice)

        if (!connectChannel.isClosedForSend) {
            connectChannel.offer(false)
        }
        bleGattCallback.onDisConnected(isActiveDisConnected, bleDevice, gatt, status)

        disconnectFuture.complete(true)
    }

    /**
     * Only a failed start reports a result; on success the waiter keeps waiting for later
     * callbacks.
     */
    override fun onScanStarted(success: Boolean) {
        state = STATE_SCAN
        Log.e(TAG, "onScanStarted success:$success")
        if (!success && !connectChannel.isClosedForSend) {
            connectChannel.offer(false)
        }
    }

    override fun onScanFinished(scanResult: BleDevice?) {
        Log.e(TAG, "onScanFinished scanResult:${scanResult?.name}")
        // A null result means no device was found and false is offered; on a found device nothing
        // is offered and the waiter stays suspended.
        if (scanResult == null) {//未找到设备
            this.state = STATE_SCAN_FAIL
            if (!connectChannel.isClosedForSend) {
                connectChannel.offer(false)
            }
        } else {
            this.state = STATE_SCAN_SUCCESS
        }
    }

    override fun onScanning(bleDevice: BleDevice?) {
        Log.e(TAG, "onScanning bleDevice:${bleDevice?.name}")
    }

    /**
     * Subscribing before the connect call matters because a broadcast subscription only gets
     * values sent after it opens.
     */
    internal suspend fun connect(bleDevice: BleDevice): Boolean {
        this.bleDevice = bleDevice
        val channel = connectChannel.openSubscription()
        // Threads are told apart by name here. Off the main thread the connect call is posted to
        // Main and runs later than the subscription above.
        if (Thread.currentThread().name != "main"){
            launch(Dispatchers.Main) {
                BleManager.getInstance().enableBluetooth()
                BleManager.getInstance().connect(bleDevice, this@BLEDevice)
            }
        }else{
            BleManager.getInstance().enableBluetooth()
            BleManager.getInstance().connect(bleDevice, this@BLEDevice)
        }

        // Returns the first result: true after the MTU step, false on scan failure, missing
        // service, connect failure or disconnect; finally cancels the subscription even if the
        // caller is cancelled.
        try {
            return channel.receive()
        }finally {
            channel.cancel()
        }

    }

    /**
     * Same subscribe-then-start pattern as connect, but bleDevice is only filled in by the later
     * callbacks.
     */
    suspend fun scanAndConnect():Boolean{
        val channel = connectChannel.openSubscription()
        if (Thread.currentThread().name != "main"){
            launch(Dispatchers.Main) {
                BleManager.getInstance().enableBluetooth()
                BleManager.getInstance().scanAndConnect(this@BLEDevice)
            }
        }else{
            BleManager.getInstance().enableBluetooth()
            BleManager.getInstance().scanAndConnect(this@BLEDevice)
        }

        try {
            return channel.receive()
        }finally {
            channel.cancel()
        }
    }

    /**
     * Errors from removing the notify callback are swallowed so the gatt close and scope cancel
     * still run. After cancel(), this instance's launches no longer start.
     */
    fun releaseGatt(bleDevice: BleDevice) {
        try {
            BleManager.getInstance().removeNotifyCallback(bleDevice, UUID_NOTIFY)
        }catch (e:Exception){}
        val gatt = BleManager.getInstance().getBluetoothGatt(bleDevice)
        gatt?.close()
        try {
            cancel()
        }catch (e:Exception){
            Log.e(TAG,"release gatt", e)
        }
    }

    /**
     * @return true 为成功写入队列，否则为存入队列失败
     */
    fun writeData(data: ByteArray, keepLive: Long? = 2000L): Boolean {
        Log.e(TAG, "need write messageType = ${data[12]}")
        return if (keepLive != null) {
            dataChannel.offer(KeepLiveData(data, keepLive))
        } else {
            dataChannel.offer(data)
        }
    }

    /**
     * 从队列中逐个取出数据写入BLE，写太快会丢包
     */
    private suspend fun startWriteDataToBLE() {
        // Returns at once if the scope or channel is already done; otherwise receive suspends
        // while the queue is empty.
        if (!isActive || dataChannel.isClosedForReceive) {
            return
        }
        // The result of writeToBLE is not checked, so a failed or timed-out packet is not retried
        // and the loop moves on.
        do {
            when (val element = dataChannel.receive()) {
                is ByteArray -> {
                    val startTime = System.currentTimeMillis()
                    writeToBLE(element)
                    val needTime = System.currentTimeMillis() - startTime
                    Log.e(TAG, "write data need time:$needTime")
                }
                is KeepLiveData -> {
                    val now = System.currentTimeMillis()
                    // Example: keepLive 2000, startTime 1000, now 3500 gives 2500 > 2000, so the
                    // packet is dropped unwritten.
                    if (now - element.startTime > element.keepLive) {
                        //超出了超时时间
                        Log.e(TAG, "skip data because data timeout")
                    } else {
                        val startTime = System.currentTimeMillis()
                        val data = element.data
                        writeToBLE(data)
                        val needTime = System.currentTimeMillis() - startTime
                        Log.e(TAG, "write data need time:$needTime")
                    }
                }
            }
        } while (isActive && !dataChannel.isClosedForReceive)
    }

    /**
     * Returns true when every piece is written, false on a write failure, and null if the 1 s
     * limit passes.
     */
    private suspend fun writeToBLE(bytes: ByteArray): Boolean? {

        //任务时间间隔过短，要加延迟
        val time = (lastWriteTime + BLE_COMMUNICATION_INTERVAL) - System.currentTimeMillis()
        // Example: interval 30, lastWriteTime 1000, now 1010 gives time 20, so it waits 20 ms
        // before sending.
        if (time > 0) {
            delay(time)
        }
        //发送数据
        lastWriteTime = System.currentTimeMillis()
        val channel = Channel<Boolean>()
        Log.e(TAG, "prepare write messageType = ${bytes[12]}")
        return withTimeoutOrNull(1000L) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                BleManager.getInstance().write(
                        bleDevice, UUID_SERVICE, UUID_WRITE, bytes, true,
                        object : BleWriteCallback() {
                            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                                Log.e(TAG, "write origin packet length = ${justWrite.size} hex = ${ByteConvertUtils.bytesToHexString(justWrite)}")
                                // The callback reports each written piece with current and total;
                                // only the last piece resumes the coroutine.
                                if (current == total) {
                                    Log.e(TAG, "write messageType = ${bytes[12]} finish")
                                    // The isActive guard stops a resume after the timeout has
                                    // already cancelled the continuation, or a second resume.
                                    if (continuation.isActive) continuation.resume(true){}
                                }
                            }

                            override fun onWriteFailure(exception: BleException) {
                                System.currentTimeMillis()
                                Log.e(TAG, "on write failure: $exception")
                                if (continuation.isActive) continuation.resume(false){}
                            }
                        })
            }
        }
    }

    /**
     * 本地断开ble
     * BleManager 的 disconnect 是异步的，在连接未建立下，调用disconnect，onConnectSuccess或onConnectFail 不会回调，外部等不到连接断开
     * 通过监听外部监听连接的结果，若连接返回成功或失败，则进行onDisConnect 的模拟调用。注意：在上述情况下 onDisConnect 的状态需为 true ，表示已断开
     * 如果不错误下：若连接成功，则调用一次 onDisConnect的真实状态为 true
     * 如果错误下：若连接失败，则调用一次 onDisConnect的真实状态为 false , 补调一次 真实状态为 true的 onDisConnect.
     */
    suspend fun disconnect() {
        // For the scan, scan-success, connecting and connected states it waits up to 5 s on a
        // fresh subscription with a filter that is true for false results; the other states skip
        // the wait.
        Log.e(TAG, "disconnect ble:${bleDevice?.name} state:$state")

        // The BleManager disconnect goes first so that the callback that offers false can fire
        // while the wait below runs.
        if (bleDevice != null) BleManager.getInstance().disconnect(bleDevice)
        when(state){
            STATE_IDLE->{//原来就是空闲

            }
            STATE_SCAN->{//搜索中
                withTimeoutOrNull(5000L){
                    connectChannel.openSubscription().consume {
                        filterReceive { result->
                            !result
                        }
                    }
                }
            }
            STATE_SCAN_FAIL->{//无法搜索到指定设备

            }
            STATE_SCAN_SUCCESS->{//搜索到指定设备
                withTimeoutOrNull(5000L){
                    connectChannel.openSubscription().consume {
                        filterReceive { result->
                            !result
                        }
                    }
                }
            }
            STATE_CONNECTING->{//连接中
                withTimeoutOrNull(5000L){
                    connectChannel.openSubscription().consume {
                        filterReceive { result->
                            !result
                        }
                    }
                }
            }
            STATE_CONNECT_FAIL->{//连接失败

            }
            STATE_CONNECT_SUCCESS->{//已连接
                withTimeoutOrNull(5000L){
                    connectChannel.openSubscription().consume {
                        filterReceive { result->
                            !result
                        }
                    }
                }
            }
            STATE_DISCONNECT ->{//连接已断开
            }
        }

        // Cancelling the scope ends the write loop's job, and cancelling dataChannel makes a
        // pending receive end with a CancellationException.
        try {
            cancel()
        }catch (t:Throwable){
            Log.e(TAG,"disconnect", t)
        }
        dataChannel.cancel()
    }

    /**
     * Suspends until BleManager calls one of the two callbacks; the caller adds no timeout of its
     * own here.
     */
    private suspend fun setBluetoothMTU(bleDevice: BleDevice, mtu: Int) = suspendCancellableCoroutine<Boolean> { continuation1 ->
        BleManager.getInstance().setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {
            override fun onSetMTUFailure(exception: BleException) {
                Log.e(TAG, "onSetMTUFailure:$exception")
                if (continuation1.isActive) continuation1.resume(false){}
            }

            override fun onMtuChanged(mtu: Int) {
                Log.e(TAG, "onMtuChanged:$mtu")
                if (continuation1.isActive) continuation1.resume(true){}
            }
        })
    }

    fun isConnected(): Boolean = state == STATE_CONNECT_SUCCESS

    fun isConnecting(): Boolean = state == STATE_CONNECTING

    /**
     * Failed connections count as disconnected; a failed scan does not.
     */
    fun isDisconnect(): Boolean = state == STATE_DISCONNECT||state == STATE_CONNECT_FAIL

    /**
     * Removes any earlier notify callback first, so only this one receives data. The continuation
     * resumes once, on success or failure, but data keeps being forwarded to bleNotifyCallback
     * afterwards.
     */
    private suspend fun notifyBle() = suspendCancellableCoroutine<Boolean> { continuation ->
        BleManager.getInstance().removeNotifyCallback(bleDevice, UUID_NOTIFY)
        BleManager.getInstance().notify(bleDevice, UUID_SERVICE, UUID_NOTIFY, object : BleNotifyCallback() {

            override fun onCharacteristicChanged(justNotifyData: ByteArray?) {

                // Null payloads are forwarded without a log line.
                if (justNotifyData != null) {
                    Log.e(TAG, "notifyBle data:${MD5.toHexString(justNotifyData)}")
                }
                bleNotifyCallback?.onCharacteristicChanged(justNotifyData)
            }

            override fun onNotifyFailure(exception: BleException?) {
                bleNotifyCallback?.onNotifyFailure(exception)
                if (continuation.isActive) continuation.resume(false){}
            }

            override fun onNotifySuccess() {
                bleNotifyCallback?.onNotifySuccess()
                if (continuation.isActive) continuation.resume(true){}

            }
        })

    }

}
