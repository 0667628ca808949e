/*
 * Supplies a ListView with one row per BaseStation in the list passed in. It reuses recycled row
 * views and binds each one through a holder kept in the view's tag.
 */
package com.galronix.app.dgps.remote.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.galronix.app.dgps.R
import com.galronix.app.dgps.remote.service.bean.BaseStation

class BaseStationAdapter(val context: Context,val datas: MutableList<BaseStation>): BaseAdapter(){

    var inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null){
            view = inflater.inflate(R.layout.item_basestation,null)
            // The holder is stored in the tag only when the row is first inflated. A recycled
            // convertView already carries it, so the cast below relies on every row coming from
            // this method.
            view!!.tag = BaseStationViewHolder(view)
        }
        (view!!.tag as BaseStationViewHolder).bindData(getItem(position))
        return view
    }

    override fun getItem(position: Int): BaseStation = datas[position]

    override fun getCount(): Int =  datas.size

    override fun getItemId(position: Int): Long = position.toLong()
}
