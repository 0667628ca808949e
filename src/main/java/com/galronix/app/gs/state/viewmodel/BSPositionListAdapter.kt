/*
 * Shows a list of BSCheckPosition items as a single-choice list. Each bound row gets a click
 * handler that clears every item's checked flag, sets the clicked one and redraws all rows, so the
 * checked state lives in the shared list rather than in the views.
 */
package com.galronix.app.gs.state.viewmodel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.bean.BSCheckPosition

class BSPositionListAdapter(val context: Context, val datas: List<BSCheckPosition>) : RecyclerView.Adapter<BSPositionListViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BSPositionListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bsposition, parent, false)
        return BSPositionListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: BSPositionListViewHolder, position: Int) {
        // Removes any listener left from an earlier binding of this recycled holder before it is
        // bound again.
        holder.setOnClickListener(null)
        holder.bindItem(datas[position])
        holder.setOnClickListener {
            // Single choice: only the clicked item stays checked
            for (item in datas) {
                item.checked = false
            }
            datas[position].checked = true
            notifyDataSetChanged()
        }
    }

}
