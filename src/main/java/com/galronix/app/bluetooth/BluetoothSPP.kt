package com.galronix.app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.UUID

/**
 * The serial-port-profile (SPP) link to a survey device over classic Bluetooth: it connects out
 * over an RFCOMM socket, reads what the device sends on a thread of its own and hands each chunk
 * to the data listener on the main thread. serviceState is 0 (none), 1 (service started), 2
 * (connecting) or 3 (connected).
 */
class BluetoothSPP(private val context: Context) {

    interface BluetoothConnectionListener {
        fun onDeviceConnected(name: String, address: String)
        fun onDeviceDisconnected()
        fun onDeviceConnectionFailed()
    }

    interface OnDataReceivedListener {
        fun onDataReceived(data: ByteArray?, message: String?)
    }

    private val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var connectionListener: BluetoothConnectionListener? = null
    private var dataListener: OnDataReceivedListener? = null
    private var socket: BluetoothSocket? = null
    private var serviceSetUp = false

    /** Whether the target is another Android device; both targets use the same SPP UUID. */
    private var isAndroid = false

    @Volatile
    var serviceState: Int = STATE_NONE
        private set

    val isBluetoothAvailable: Boolean
        get() = adapter != null

    val isBluetoothEnabled: Boolean
        get() = adapter?.isEnabled == true

    val isServiceAvailable: Boolean
        get() = serviceSetUp

    fun setBluetoothConnectionListener(listener: BluetoothConnectionListener) {
        connectionListener = listener
    }

    fun setOnDataReceivedListener(listener: OnDataReceivedListener) {
        dataListener = listener
    }

    @Suppress("DEPRECATION")
    fun enable() {
        adapter?.enable()
    }

    fun setupService() {
        serviceSetUp = true
    }

    fun startService(isAndroid: Boolean) {
        this.isAndroid = isAndroid
        if (serviceSetUp && serviceState == STATE_NONE) serviceState = STATE_LISTEN
    }

    fun setDeviceTarget(isAndroid: Boolean) {
        this.isAndroid = isAndroid
    }

    /** Starts the system's discovery of nearby classic Bluetooth devices. */
    fun scan(): Boolean = adapter?.startDiscovery() == true

    /** Connects out to the device on a thread of its own; the listener hears how it went. */
    fun connect(device: BluetoothDevice) {
        disconnect()
        serviceState = STATE_CONNECTING
        Thread({
            var created: BluetoothSocket? = null
            val s = try {
                adapter?.cancelDiscovery()
                device.createRfcommSocketToServiceRecord(SPP_UUID).also { created = it; it.connect() }
            } catch (e: IOException) {
                created?.let { closeQuietly(it) }
                serviceState = STATE_LISTEN
                mainHandler.post { connectionListener?.onDeviceConnectionFailed() }
                return@Thread
            }
            socket = s
            serviceState = STATE_CONNECTED
            val name = device.name ?: ""
            val address = device.address ?: ""
            mainHandler.post { connectionListener?.onDeviceConnected(name, address) }
            readLoop(s)
        }, "BluetoothSPP-connect").start()
    }

    private fun readLoop(s: BluetoothSocket) {
        val buffer = ByteArray(1024)
        try {
            val input = s.inputStream
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                val chunk = buffer.copyOf(n)
                mainHandler.post { dataListener?.onDataReceived(chunk, String(chunk)) }
            }
        } catch (e: IOException) {
            // the link was closed or lost
        }
        if (socket === s) {
            socket = null
            serviceState = if (serviceSetUp) STATE_LISTEN else STATE_NONE
            mainHandler.post { connectionListener?.onDeviceDisconnected() }
        }
        closeQuietly(s)
    }

    /**
     * Writes the bytes to the connected device; with CRLF, a carriage return and line feed follow
     * them. Nothing is sent while no device is connected.
     */
    @Synchronized
    fun send(data: ByteArray, CRLF: Boolean) {
        val s = socket ?: return
        if (serviceState != STATE_CONNECTED) return
        try {
            val out = s.outputStream
            out.write(data)
            if (CRLF) out.write(byteArrayOf(0x0D, 0x0A))
            out.flush()
        } catch (e: IOException) {
            closeQuietly(s)
        }
    }

    fun disconnect() {
        socket?.let { closeQuietly(it) }
    }

    fun stopService() {
        serviceSetUp = false
        val s = socket
        socket = null
        s?.let { closeQuietly(it) }
        serviceState = STATE_NONE
    }

    private fun closeQuietly(s: BluetoothSocket) {
        try {
            s.close()
        } catch (ignored: IOException) {
        }
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_LISTEN = 1
        const val STATE_CONNECTING = 2
        const val STATE_CONNECTED = 3

        /** The well-known UUID of the serial port profile. */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
