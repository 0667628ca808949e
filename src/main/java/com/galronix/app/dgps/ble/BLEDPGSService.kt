/*
 * Adapts the DGPS service interface to a BLE link built on BleManager and a BLEGatt that receives
 * this object as its listener. Choosing a device in the dialog sets dgpsListener, builds a
 * communication pipeline and starts the connection. The BleCommListener callbacks forward
 * connection events to dgpsListener and push received bytes into the current pipeline, while
 * outgoing packets are stamped and written through it. queryModelId and setModelId swap in a
 * string-command pipeline, run the command, then rebuild the communication pipeline, so
 * blePipeLine can be replaced at any time.
 */
package com.galronix.app.dgps.ble

import android.content.Context

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSService
import com.galronix.app.dgps.ble.handler.AckHandler
import com.galronix.app.dgps.ble.handler.BLEMessageDecoder
import com.galronix.app.dgps.ble.handler.BLEMessageEncoder
import com.galronix.app.dgps.ble.handler.BleClientHandler
import com.galronix.app.dgps.ble.handler.BleFrameDecoder
import com.galronix.app.dgps.ble.handler.BleFrameEncoder
import com.galronix.app.dgps.ble.handler.BleSignalHandler
import com.galronix.app.dgps.ble.handler.BleStringMessageDecoder
import com.galronix.app.dgps.ble.handler.BleStringMessageEncoder
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.view.BLEDeviceChooseListener
import com.galronix.app.dgps.ble.view.BLEDeviceListDialog
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.tencent.mars.xlog.Log

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * File-level counter shared by all instances; writePacket takes the current value and increments
 * it, so packets are numbered 0, 1, 2 across the process and wrap to negative after Int.MAX_VALUE.
 */
val messageNumber = AtomicInteger(0)

class BLEDPGSService : BleCommListener, DGPSService {
    val MODEL_840_COMMUNICATION = 0
    val MODEL_840_COMMAND = 1
    var model840 = MODEL_840_COMMUNICATION

    private var state: Int = 0
    override fun getState() = state
    override fun setState(state: Int) { this.state = state }
    private var listener: DGPSListener? = null
    override fun getListener() = listener
    override fun setListener(listener: DGPSListener?) { this.listener = listener }
    private var baseStation: BaseStation? = null
    override fun getBaseStation() = baseStation
    override fun setBaseStation(baseStation: BaseStation?) { this.baseStation = baseStation }

    // Its id and timestamp are copied into every packet by writePacket; the same instance is
    // handed to BleClientHandler in communication mode.
    val baseStationDevice = BaseStationDevice(0, 0)
    // Volatile because the model-id calls replace the pipeline on an io scheduler thread while
    // other callbacks read it.
    @Volatile var blePipeLine: BlePipline? = null
    // Separate from the listener property; the mode-switch methods dereference it with !!, so it
    // must be set before any pipeline is built.
    var dgpsListener: DGPSListener? = null

    val bleGatt : BLEGatt = BLEGatt(this)

    // latitude, longitude and type are not used here; the chosen device goes to the two-argument
    // connectDGPS.
    override fun connectDGPS(context: Context, latitude: Double, longitude: Double, type: Int, listener: DGPSListener) {
        BLEDeviceListDialog(context).apply {
            show()
            setBleChooseListener(object : BLEDeviceChooseListener {
                override fun onDeviceChoose(bleDevice: BleDevice) {
                    connectDGPS(bleDevice, listener)
                }
            })
        }
    }

    // disconnectState is ignored; every device known to BleManager is dropped, then bleGatt and
    // the pipeline.
    override fun disconnectDGPS(disconnectState: Int) {
        BleManager.getInstance().disconnectAllDevice()
        disconnect()
    }

    fun connectDGPS(bleDevice: BleDevice, dgpsListener: DGPSListener) {
        this.dgpsListener = dgpsListener

        // Runs after dgpsListener is assigned, since the handlers built here take it with !!.
        changeToCommunicationModel()
        //ok, start connect
        BleManager.getInstance().connect(bleDevice, bleGatt)
    }

    fun disconnect() {
        bleGatt.disconnect()
        blePipeLine?.fireDestory()
    }

    private fun changeToCommunicationModel() {
        Log.e("BLEService", "changeToCommunicationModel")
        // The old pipeline is destroyed before the field is overwritten, so only one pipeline
        // stays live.
        blePipeLine?.fireDestory()
        blePipeLine = BlePipline()
        model840 = MODEL_840_COMMUNICATION
        // Handlers are appended in this order; the pipeline's ordering decides how reads and
        // writes pass through them.
        blePipeLine!!.initHandler {
            addLast(BleSignalHandler(blePipeLine!!, dgpsListener!!))
            addLast(BleFrameDecoder(blePipeLine!!))
            addLast(BleFrameEncoder(blePipeLine!!))
            addLast(BLEMessageDecoder(blePipeLine!!))
            addLast(BLEMessageEncoder(blePipeLine!!))
            addLast(AckHandler(blePipeLine!!))
            addLast(BleClientHandler(blePipeLine!!, dgpsListener!!, baseStationDevice))
        }
    }

    // Command mode carries only string messages, with none of the frame, ack or client handlers.
    private fun changeToCommandModel() {
        Log.e("BLEService", "changeToCommandModel")
        blePipeLine?.fireDestory()
        blePipeLine = BlePipline()
        model840 = MODEL_840_COMMAND
        blePipeLine!!.initHandler {
            addLast(BleStringMessageDecoder(blePipeLine!!))
            addLast(BleStringMessageEncoder(blePipeLine!!))
        }
    }

    // On an io thread this switches to command mode, waits 500 ms, then queries through the new
    // pipeline; doFinally restores communication mode on success, error or disposal, which also
    // needs dgpsListener set.
    override fun queryModelId(): Observable<Int> {
        return Observable.fromCallable {
            changeToCommandModel()
        }.subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap {
                    BleCommandUtil.queryModuleId(blePipeLine!!, bleGatt)
                }.doFinally{
                    changeToCommunicationModel()
                }

    }

    // Same switch, wait and restore sequence as queryModelId, with the set command in the middle.
    override fun setModelId(newModuleId: Int): Observable<Boolean> {
        return Observable.fromCallable {
            changeToCommandModel()
        }.subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap {
                    BleCommandUtil.setModuleId(blePipeLine!!, bleGatt, newModuleId)
                }.doFinally{
                    changeToCommunicationModel()
                }
    }

    // Stamps id, timestamp and sequence number before writing; with no pipeline the packet is
    // dropped, but a sequence number is still used up.
    override fun writePacket(packet: BSPacket) {
        packet.baseStationId = baseStationDevice.baseStationId
        packet.timeStamp = baseStationDevice.timestamp
        packet.messageNumber = messageNumber.getAndIncrement()

        blePipeLine?.fireChannelWrite(bleGatt, packet)
    }

    // Raw bytes skip the stamping done for packets.
    fun writeData(data: ByteArray) {
        blePipeLine?.fireChannelWrite(bleGatt, data)
    }

    override fun onStartConnect() {
        dgpsListener?.onDGPSConnecting()
    }

    override fun onReConnecting() {
        dgpsListener?.onDGPSReConnecting()
    }

    override fun onConnectSuccess() {
        dgpsListener?.onBaseStationConnected()
    }

    override fun onDisconnect(disconnectState: Int) {
        dgpsListener?.onDGPSDisconnected(disconnectState)
        // The destroyed pipeline stays in blePipeLine until the next mode switch builds a new one.
        blePipeLine?.fireDestory()
    }

    override fun onConnectFail(e: Throwable) {
        dgpsListener?.onDGPSFail(e)
    }

    override fun onCharacteristicChanged(data: ByteArray) {
        // Bytes go to whichever pipeline is current, so in command mode they reach the string
        // decoder.
        blePipeLine?.firChannelRead(bleGatt, data)
    }

    override fun onWarnCheckBleDevice() {
        // Reported to the DGPS listener as a disconnect with state 5.
        dgpsListener?.onDGPSDisconnected(5)
    }

    override fun onPositionChanged(latitude: Double, longitude: Double) {

    }

    override fun sendGPGGA(gpgga: String) {

    }
}
