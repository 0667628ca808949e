/*
 * Connects to the surveying device over classic Bluetooth serial through BluetoothSPP. init builds
 * a connection listener that dismisses the Tip and forwards connect and disconnect events to
 * BlePrensenter. It then attaches DataReceiveListener for incoming bytes and calls initBluetooth,
 * so both listeners are registered before the service starts. scanBtDevice and connectBluetooth
 * act on that same bt instance, and destroy disconnects and stops its service.
 */
package com.galronix.app.survey.main.ble

import android.bluetooth.BluetoothDevice
import android.widget.Toast
import com.galronix.app.bluetooth.BluetoothSPP
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.main.home.BaseImp
import com.galronix.app.survey.main.home.MainCallBack
import com.galronix.moudle.tts.TTSSpeech
import rallatia.Tip

class BluetoothModeImp(blePrensenter: BlePrensenter) : BaseImp(blePrensenter.mainPresenter),
    MainCallBack.BluetoothModel {
    private val bluetoothCallBack: BluetoothSPP.BluetoothConnectionListener
    private val dateReceiveCallBack: BluetoothSPP.OnDataReceivedListener

    init {

        // A failed connection only toasts and speaks; BlePrensenter is not told, so the connected
        // flag keeps its value.
        bluetoothCallBack = object : BluetoothSPP.BluetoothConnectionListener {
            override fun onDeviceDisconnected() {
                Tip.dismiss()
                blePrensenter.disconnectedCallBack()
            }

            override fun onDeviceConnectionFailed() {
                Tip.dismiss()
                ToastUtils.showShort(R.string.tts_mapping_device_connected_anomaly)
                TTSSpeech.speak(R.string.tts_mapping_device_connected_anomaly)
            }

            override fun onDeviceConnected(name: String, address: String) {
                Tip.dismiss()
                blePrensenter.connectSuccessCallBack()
            }
        }

        dateReceiveCallBack = DataReceiveListener

        initBluetooth()
    }

    /**
     * Assigned by initBluetooth, which init calls, so bt is set before any other method can use
     * it.
     */
    lateinit var bt: BluetoothSPP
    override fun initBluetooth() {
        bt = BluetoothSPP(mActivity)
        // Missing Bluetooth support only shows a toast; setup still continues.
        if (!bt!!.isBluetoothAvailable) {
            Toast.makeText(
                mActivity.getApplicationContext(), R.string.bluetooth_no_support,
                Toast.LENGTH_SHORT
            ).show()
        }
        bt!!.setBluetoothConnectionListener(bluetoothCallBack)
        bt!!.setOnDataReceivedListener(dateReceiveCallBack)
        if (!bt!!.isBluetoothEnabled) {
            bt!!.enable()
        }
        // The service is set up and started only when not already available, so calling
        // initBluetooth again does not restart it.
        if (!bt!!.isServiceAvailable) {
            bt!!.setupService()
            bt!!.startService(true)
        }
        bt!!.setDeviceTarget(false)
    }

    override fun connectBluetooth(bluetoothDevice: BluetoothDevice) {
        bt!!.connect(bluetoothDevice)
    }

    fun scanBtDevice() {
        bt!!.scan()
    }

    fun destroy() {
        if (bt != null) {
            bt!!.disconnect()
        }
        bt!!.stopService()
    }
}
