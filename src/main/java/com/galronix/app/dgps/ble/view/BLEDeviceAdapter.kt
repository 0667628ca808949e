/*
 * Backs a ListView with the caller's list of BLE devices, showing each device's name, or a
 * fallback string when the name is null or empty, plus its MAC address. Rows reuse inflated views
 * through a ViewHolder kept in the view's tag.
 */
package com.galronix.app.dgps.ble.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.clj.fastble.data.BleDevice
import com.galronix.app.dgps.R

/**
 * The list is held by reference, so whoever appends to it must call notifyDataSetChanged, while
 * clear empties it for both the adapter and its owner.
 */
open class BLEDeviceAdapter(val context: Context, val mList: java.util.ArrayList<BleDevice>) : BaseAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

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

    /**
     * The id is just the position, so a row's id changes whenever the list is cleared and
     * refilled.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: ViewHolder
        val result: View
        if (convertView == null) {
            result = mInflater.inflate(R.layout.item_ble_device, null)
            view = ViewHolder()

            view.tvAddress =
                result.findViewById(R.id.tv_address)

            view.tvName =
                result.findViewById(R.id.tv_name)

            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups on later calls.
            result.tag = view
        } else {
            result = convertView
            view = convertView.tag as ViewHolder
        }

        val bleDevice: BleDevice = mList[position]
        val name: String? = bleDevice.name
        if (!TextUtils.isEmpty(name)) {
            view.tvName!!.text = name
        } else {
            view.tvName!!.setText(R.string.unknown_device)
        }
        view.tvAddress!!.text = bleDevice.mac
        return result
    }

    private class ViewHolder {
        var tvName: TextView? = null
        var tvAddress: TextView? = null
    }
}
