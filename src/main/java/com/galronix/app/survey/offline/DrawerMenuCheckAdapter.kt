/*
 * Binds each DrawerMenu into a list row by setting its label text and icon from the item's
 * resource ids. The row's switch is always hidden, and a registered check-change listener is only
 * stored.
 */
package com.galronix.app.survey.offline

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.survey.R

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class DrawerMenuCheckAdapter : BaseRecyclerAdapter<DrawerMenu> {


    constructor(v: RecyclerView, datas: Collection<DrawerMenu>, itemLayoutId: Int) : super(v, datas, itemLayoutId) {
    }

    /**
     * Each bind hides the switch again, so a recycled row never shows it even if earlier layout
     * code made it visible.
     */
    override fun convert(holder: RecyclerHolder, item: DrawerMenu, position: Int, isScrolling: Boolean) {
        holder.setText(R.id.tv_field_name, item.fieldNameId)
        holder.setImageResource(R.id.ivIcon, item.ivResId)
        var swb = holder.getView(R.id.swb) as SwitchCompat
        swb.visibility = View.GONE
    }

    private var onItemCheckedChangeListener: OnItemCheckedChangeListener? = null

    fun setOnItemCheckedChangeListener(onItemCheckedChangeListener: OnItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener
    }

    interface OnItemCheckedChangeListener {
        fun onCheckedChanged(position: Int, buttonView: CompoundButton, isChecked: Boolean)
    }
}
