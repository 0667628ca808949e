/*
 * Holds one base station position row; the adapter calls bindItem to copy an item's name and
 * checked flag into the views, and setOnClickListener to attach the row handler.
 */
package com.galronix.app.gs.state.viewmodel

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.bean.BSCheckPosition

/**
 * Shows a single base station position item with its check box.
 */

class BSPositionListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvName: TextView = itemView.findViewById(R.id.tvBSPosName)

    val checkBox: CheckBox =itemView.findViewById(R.id.ckBSPos)

    fun bindItem(value: BSCheckPosition) {
        // Stops a tap on the box from toggling it directly, so the box only shows value.checked.
        checkBox.isClickable=false;
        checkBox.isChecked=value.checked
        tvName.text = value.name
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }
}
