/*
 * Binds each bottom-menu entry, a Pair of icon and label resource ids, into a RecyclerView row
 * through the base adapter's convert callback.
 */
package com.galronix.app.survey.main.adapter

import android.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class BottomMenuAdapter(v: RecyclerView, datas: Collection<Pair<*, *>>, itemLayoutId: Int) :
    BaseRecyclerAdapter<Pair<*, *>>(v, datas, itemLayoutId) {
    override fun convert(
        holder: RecyclerHolder,
        item: Pair<*, *>,
        position: Int,
        isScrolling: Boolean
    ) {
        // Both casts throw ClassCastException if the pair holds anything other than Int resource
        // ids.
        holder.setImageResource(R.id.iv_icon, item.first as Int)
        holder.setText(com.galronix.moudle.tts.R.id.tv_name, item.second as Int)
    }

}
