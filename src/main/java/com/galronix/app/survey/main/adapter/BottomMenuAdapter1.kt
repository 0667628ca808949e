/*
 * Binds text-only menu rows: only the Pair's second value, a string resource id, is shown, and the
 * first value is ignored.
 */
package com.galronix.app.survey.main.adapter

import android.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class BottomMenuAdapter1(v: RecyclerView, datas: Collection<Pair<*, *>>, itemLayoutId: Int) :
    BaseRecyclerAdapter<Pair<*, *>>(v, datas, itemLayoutId) {

    override fun convert(
        holder: RecyclerHolder,
        item: Pair<*, *>,
        position: Int,
        isScrolling: Boolean
    ) {
        // Throws ClassCastException if second is not an Int.
        holder.setText(R.id.mItem, item.second as Int)
    }

}
