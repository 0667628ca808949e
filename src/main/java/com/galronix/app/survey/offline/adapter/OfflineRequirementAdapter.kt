/*
 * Binds each OfflineRequirementBean to a row showing the requirement name, work address, total
 * field count and a selection badge. The badge depends on selectionNum and cacheRequire together,
 * so both must be set on the bean before the list is bound.
 */
package com.galronix.app.survey.offline.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.survey.R
import com.galronix.app.survey.offline.bean.OfflineRequirementBean
import com.galronix.app.util.StringUtil
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class OfflineRequirementAdapter(
    v: RecyclerView,
    datas: Collection<OfflineRequirementBean>,
    itemLayoutId: Int
) : BaseRecyclerAdapter<OfflineRequirementBean>(
    v, datas, itemLayoutId
) {

    override fun convert(holder: RecyclerHolder, item: OfflineRequirementBean, position: Int, isScrolling: Boolean) {
        holder.setText(R.id.tvRequireName, item.requirement.requirement_name)
        // An empty work address shows the not-available text instead of a blank.
        holder.setText(
            R.id.tvAddress,
            if (StringUtil.isEmpty(
                    item.requirement.work_address
                )
            ) AppConfig.getString(R.string.not_available) else item.requirement.work_address
        )
        // Concatenation with an empty string turns the count into text.
        holder.setText(R.id.tvFieldNum, "" + item.requirement.field_total_count)
        val tvSelectionNum = holder.getView<TextView>(R.id.tvSelectionNum)
        // With nothing selected, the badge shows only for a cached requirement, with a fixed
        // literal instead of a count. Any non-zero selectionNum shows that number.
        if (item.selectionNum == 0) {
            if (item.cacheRequire) {
                tvSelectionNum.visibility = View.VISIBLE
                tvSelectionNum.text = AppConfig.getApplication().getString(R.string.offline_selection_num, "需求")
            } else {
                tvSelectionNum.visibility = View.GONE
            }
        } else {
            tvSelectionNum.visibility = View.VISIBLE
            tvSelectionNum.text = AppConfig.getApplication().getString(
                R.string.offline_selection_num,
                item.selectionNum.toString()
            )
        }
    }
}
