/*
 * Renders survey device rows as name and value pairs, with arrow visibility and value colour
 * chosen from each item's SurveyItemId.
 */
package com.galronix.app.survey.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.main.bean.SurveyItem
import com.galronix.app.survey.main.bean.SurveyItemId
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class SurveyInfoAdapter(v: RecyclerView, datas: Collection<SurveyItem>, itemLayoutId: Int) :
    BaseRecyclerAdapter<SurveyItem>(v, datas, itemLayoutId) {
    override fun convert(holder: RecyclerHolder, item: SurveyItem, position: Int, isScrolling: Boolean) {
        holder.setText(R.id.tvName, item.itemName)
        holder.setText(R.id.tvValue, item.itemValue)
        (holder.getView(R.id.ivRightArrow) as ImageView).visibility = when(item.id) {
            SurveyItemId.SURVEY_FIRMWARE, SurveyItemId.SURVEY_LOG_DOWNLOAD, SurveyItemId.SURVEY_FAULT_REPORT -> View.VISIBLE
            else -> View.INVISIBLE
        }
        // The colour is set on every bind, so a recycled row never keeps a previous row's colour.
        val valueView = holder.getView(R.id.tvValue) as TextView
        valueView.setTextColor(when(item.id) {
            // Only the status row compares its text to the localized regular string: an exact
            // match takes color_8AE1BC, anything else color_DC143C; every other row uses black_3.
            SurveyItemId.SURVEY_STATUS -> when(item.itemValue) {
                context.getString(R.string.regular) -> context.resources.getColor(R.color.color_8AE1BC)
                else -> context.resources.getColor(R.color.color_DC143C)
            }
            else -> context.resources.getColor(R.color.black_3)
        })
    }

}
