package com.galronix.app.survey.main.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.galronix.app.survey.R

/**
 * The devices found by a classic Bluetooth scan, each row its name over its address. A device is
 * listed once however often the scan reports it; the caller redraws the list after adding.
 */
@SuppressLint("MissingPermission")
class BlueToothDeviceAdapter(val context: Context) : BaseAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val mList = ArrayList<BluetoothDevice>()

    /**
     * Adds the device unless it is null or one with the same address is listed.
     */
    fun addDevice(device: BluetoothDevice?) {
        if (device == null || mList.any { it.address == device.address }) {
            return
        }
        mList.add(device)
    }

    fun getDevice(position: Int): BluetoothDevice {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(i: Int): Any {
        return mList[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val result = convertView ?: mInflater.inflate(R.layout.item_ble_device, parent, false)
        val device = mList[position]
        val tvName = result.findViewById<TextView>(R.id.tv_name)
        // A null or empty name falls back to the unknown-device string.
        if (!TextUtils.isEmpty(device.name)) {
            tvName.text = device.name
        } else {
            tvName.setText(R.string.unknown_device)
        }
        result.findViewById<TextView>(R.id.tv_address).text = device.address
        return result
    }
}
