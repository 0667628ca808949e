/*
 * Binds each base station mode entry to a row showing its name, icon, value and right-hand text.
 * The right-hand text is underlined, and the value turns red when it matches either
 * disconnected-state string.
 */
package com.galronix.app.survey.dgps.adpater

import android.graphics.Paint
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.bean.BaseStationMode

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class BaseStationModeAdapter(v: RecyclerView, datas: MutableCollection<BaseStationMode>, itemLayoutId: Int) :
        BaseRecyclerAdapter<BaseStationMode>(v, datas, itemLayoutId) {
    override fun convert(holder: RecyclerHolder, item: BaseStationMode, position: Int, isScrolling: Boolean) {
        // Despite its name, tvName is the value view (R.id.tvValue), so the colour set below
        // applies to the value.
        val tvName = holder.getView(R.id.tvValue) as TextView
        val bottomName = holder.getView(R.id.tvRight) as TextView
        holder.setText(R.id.tvName, item.name)
        holder.setImageResource(R.id.ivIcon, item.iconId)
        holder.setText(R.id.tvValue, item.value)
        holder.setText(R.id.tvRight, item.rightValue)
        // Assigning flags replaces every paint flag with the underline alone, so anti-aliasing has
        // to be turned back on afterwards.
        bottomName.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        bottomName.paint.isAntiAlias = true
        // The match is exact text against the current locale's strings, and any other value falls
        // back to black_6. Both branches set a colour because a recycled row keeps the colour it
        // was last given.
        if (item.value.toString() == context.resources.getString(R.string.device_unconnect) ||
                item.value.toString() == context.resources.getString(R.string.base_station_unconnect)) {
            tvName.setTextColor(context.resources.getColor(android.R.color.holo_red_light))
        } else {
            tvName.setTextColor(context.resources.getColor(R.color.black_6))
        }
    }
}
