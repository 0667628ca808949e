package com.galronix.app.survey.offline.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.galronix.app.survey.R
import com.galronix.protocol.model.ShareDevice

/**
 * The devices that announced themselves ready to receive fields, each row the device's name over
 * its user's name. A device is listed once (ShareDevice equality is by those two names).
 */
class ShareDeviceAdapter(val context: Context) : BaseAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val mList = ArrayList<ShareDevice>()

    /**
     * Adds the device unless it is listed already, and redraws the list.
     */
    fun addDevice(device: ShareDevice) {
        if (mList.contains(device)) {
            return
        }
        mList.add(device)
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
        val device = mList[position]
        result.findViewById<TextView>(R.id.tv_name).text = device.deviceName
        result.findViewById<TextView>(R.id.tv_address).text = device.userName
        return result
    }
}
