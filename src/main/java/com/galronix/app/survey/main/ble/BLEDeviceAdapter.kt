package com.galronix.app.survey.main.ble

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.clj.fastble.data.BleDevice
import com.galronix.app.survey.R

/**
 * The survey devices found by a BLE scan, each row its name over its MAC address. A device is
 * listed once however often the scan reports it.
 */
class BLEDeviceAdapter(val context: Context) : BaseAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val mList = ArrayList<BleDevice>()

    /**
     * Adds the device unless one with the same MAC address is listed, and redraws the list.
     */
    fun addDevice(bleDevice: BleDevice) {
        if (mList.any { it.mac == bleDevice.mac }) {
            return
        }
        mList.add(bleDevice)
        notifyDataSetChanged()
    }

    fun getDevice(position: Int): BleDevice {
        return mList[position]
    }

    fun clear() {
        mList.clear()
        notifyDataSetChanged()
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
        val bleDevice = mList[position]
        val tvName = result.findViewById<TextView>(R.id.tv_name)
        // A null or empty name falls back to the unknown-device string.
        if (!TextUtils.isEmpty(bleDevice.name)) {
            tvName.text = bleDevice.name
        } else {
            tvName.setText(R.string.unknown_device)
        }
        result.findViewById<TextView>(R.id.tv_address).text = bleDevice.mac
        return result
    }
}
