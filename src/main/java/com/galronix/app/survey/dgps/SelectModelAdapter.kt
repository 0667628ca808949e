/*
 * Binds TextAndValue items into a selection list row: a selected or unselected icon background
 * from isCheck, and a label from the string resource valueId.
 */
package com.galronix.app.survey.dgps

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

/**
 * 选择项的适配器
 */
class SelectModelAdapter (v: RecyclerView, datas: ArrayList<TextAndValue>, itemLayoutId: Int) : BaseRecyclerAdapter<TextAndValue>(v, datas, itemLayoutId) {

    override fun convert(holder: RecyclerHolder?, item: TextAndValue?, position: Int, isScrolling: Boolean) {
        // The ImageView is fetched only for its context, which resolves the label string.
        val ivFlag = holder!!.getView(R.id.ivFlag) as ImageView
        // A null item leaves the row as it was last bound.
        item?.let {
            holder.setBackgroundResource(
                R.id.ivFlag,
                if (it.isCheck) {
                    R.drawable.ui_selected
                } else {
                    R.drawable.ui_unselected
                }
            )
            holder.setText(R.id.tvName, ivFlag.context.getString(it.valueId))
        }
    }

}
