/*
 * Fills each RecyclerView row from a FaultInfo, showing its fault description beside its time,
 * with row creation and recycling left to the base adapter.
 */
package com.galronix.app.survey.main.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.main.bean.FaultInfo
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class FaultInfoAdapter(v: RecyclerView, datas: Collection<FaultInfo>, itemLayoutId: Int) :
    BaseRecyclerAdapter<FaultInfo>(v, datas, itemLayoutId) {
    override fun convert(
        holder: RecyclerHolder,
        item: FaultInfo,
        position: Int,
        isScrolling: Boolean
    ) {
        holder.setText(R.id.tvFaultInfo, item.faultDetail)
        holder.setText(R.id.tvTime, item.time)
    }
}
