/*
 * Shows position readouts as label and value rows, tinting each value with the colour the PosInfo
 * item carries.
 */
package com.galronix.app.survey.main.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.PosInfo
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class PosInfoAdapter(v: RecyclerView, datas: Collection<PosInfo>, itemLayoutId: Int) :
    BaseRecyclerAdapter<PosInfo>(v, datas, itemLayoutId) {
    override fun convert(
        holder: RecyclerHolder?,
        item: PosInfo?,
        position: Int,
        isScrolling: Boolean
    ) {
        holder?.setText(R.id.tvLabel, item?.label)
        holder?.setText(R.id.tvValue, item?.value)
        // Unlike the two lines above, this one throws NullPointerException if item or its colour
        // is null.
        holder?.setTextColor(R.id.tvValue, item?.valusTxtColor!!)
    }

}
