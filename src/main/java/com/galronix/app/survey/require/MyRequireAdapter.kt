/*
 * Fills one row of a requirement list from a Require record: title, date, rounded area, count,
 * distance, state label, type flag and address. It also stores the record's contract id and id as
 * tags on the row layout for code that handles the row later. Rows whose work_type is 0 get a
 * fixed gift-plots title and no type flag.
 */
package com.galronix.app.survey.require

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.R
import com.galronix.app.survey.main.Constants

import java.math.BigDecimal

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class MyRequireAdapter(
        v: RecyclerView,
        data: Collection<Require>,
        itemLayoutId: Int) : BaseRecyclerAdapter<Require>(v, data, itemLayoutId) {

    /**
     * Looks up every child view through the row layout on each bind and writes into them.
     */
    override fun convert(holder: RecyclerHolder,
                         require: Require, position: Int, isScrolling: Boolean) {
        val layout = holder.getView<View>(R.id.layout_require)
        val tvName = layout.findViewById<TextView>(R.id.tv_name)
        val tvDate = layout.findViewById<TextView>(R.id.tv_date)
        val tvAddress = layout.findViewById<TextView>(R.id.tv_address)
        val tvCount = layout.findViewById<TextView>(R.id.tv_count)
        val tvArea = layout.findViewById<TextView>(R.id.tv_area)
        val tvDistance = layout.findViewById<TextView>(R.id.tv_distance)
        val tvState = layout.findViewById<TextView>(R.id.tv_state)
        val tvFlag = layout.findViewById<TextView>(R.id.mFlag)
        if (require.work_type == 0) {
            tvName.text = AppConfig.application.getString(R.string.gift_plots)
        } else {
            tvName.text = require.requirement_name
        }
        tvDate.text = require.work_date
        // An empty or null area shows "0.0"; otherwise the string is parsed and rounded half-up to
        // two places, so "12.345" becomes "12.35" and "7" becomes "7.00".
        tvArea.text = if (TextUtils.isEmpty(require.field_total_area)) "0.0" else BigDecimal(require.field_total_area!!).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        tvCount.text = require.field_total_count
        tvDistance.text = require.field_distance
        // Tags carry the ids on the layout view itself, so later code can read them without
        // holding the Require.
        layout.setTag(R.id.tag_contract_id, require.contract_id)
        layout.setTag(R.id.tag_require_id, require.id)

        // Only the doing and finished states set a label; any other state leaves tvState as it is.
        if (TextUtils.equals(Require.STATE_DOING, require.requirement_state)) {
            tvState.text = AppConfig.getString(R.string.executory)
        } else if (TextUtils.equals(Require.STATE_FINISHED, require.requirement_state)) {
            tvState.text = AppConfig.getString(R.string.completed)
        }
        tvFlag.visibility = if (require.work_type == 0) View.GONE else View.VISIBLE
        // Service contracts get one label; temporary contracts split by r_type into team or quick,
        // each with its own background.
        if (require.contract_type == Require.TYPE_SERVICE) {
            tvFlag.text = AppConfig.getString(R.string.contract_requirement)
            tvFlag.setBackgroundResource(R.drawable.bg_service_req)
        } else if (require.contract_type == Require.TYPE_TEMP) {
            if(require.r_type == Constants.TEAM_REQUIRE){
                tvFlag.text = AppConfig.getString(R.string.team_requirement)
                tvFlag.setBackgroundResource(R.drawable.bg_team_req)
            }else{
                tvFlag.text = AppConfig.getString(R.string.quick_requirement)
                tvFlag.setBackgroundResource(R.drawable.bg_temp_req)
            }

        }
        // An empty address hides the view, so no blank line is shown.
        if (TextUtils.isEmpty(require.work_address)) {
            tvAddress.visibility = View.GONE
        } else {
            tvAddress.visibility = View.VISIBLE
            tvAddress.text = require.work_address
        }
    }

}
