/*
 * Binds PlotMode items into list rows, setting each row's mode name and a checked or unchecked box
 * image by comparing the row position with mSelectPos.
 */
package com.galronix.app.survey.field.list

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.survey.R
import com.galronix.app.survey.bean.PlotMode

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class PlotModeAdapter(recyclerView: RecyclerView, datas: Collection<PlotMode>, layoutId: Int) : BaseRecyclerAdapter<PlotMode>(recyclerView, datas, layoutId) {
    /**
     * Starts at -1, which matches no row position, so every box shows unchecked until a caller
     * sets a position.
     */
    var mSelectPos: Int = -1

    override fun convert(holder: RecyclerHolder?, item: PlotMode?, position: Int, isScrolling: Boolean) {
        holder?.setImageResource(R.id.ivModeChose, if (position == mSelectPos) R.drawable.cb_checked else R.drawable.cb_unchecked)
        holder?.setText(R.id.tvModeName, item?.modeName)
    }
}
