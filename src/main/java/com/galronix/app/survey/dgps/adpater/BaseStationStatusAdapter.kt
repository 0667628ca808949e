/*
 * Binds each base station status entry to a row showing its name, icon and value, plus a per-row
 * background and an optional icon beside the value.
 */
package com.galronix.app.survey.dgps.adpater

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.bean.BaseStationStatus

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class BaseStationStatusAdapter(v: RecyclerView, datas: MutableCollection<BaseStationStatus>, itemLayoutId: Int) :
        BaseRecyclerAdapter<BaseStationStatus>(v, datas, itemLayoutId) {
    override fun convert(holder: RecyclerHolder, item: BaseStationStatus, position: Int, isScrolling: Boolean) {
        val valueIcon = holder.getView(R.id.ivValue) as ImageView
        holder.setText(R.id.tvName, item.name)
        holder.setImageResource(R.id.ivIcon, item.iconId)
        holder.setText(R.id.tvValue, item.value)
        // A null bg removes the background from the row root.
        holder.getView<View>(R.id.linearRoot).background = item.bg

        valueIcon.setImageDrawable(item.valueIconDrawable)
        // Visibility is set on every bind so a recycled row does not keep a stale icon. INVISIBLE
        // keeps the icon's space in the layout.
        if (item.valueIconDrawable != null)
            valueIcon.visibility = View.VISIBLE
        else
            valueIcon.visibility = View.INVISIBLE
    }
}
