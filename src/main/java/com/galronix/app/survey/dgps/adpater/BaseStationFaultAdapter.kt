/*
 * Binds each fault message to a list row, showing its type, a time stamp and its solution after a
 * localized label.
 */
package com.galronix.app.survey.dgps.adpater

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.survey.R

import java.text.SimpleDateFormat

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class BaseStationFaultAdapter(val recyclerView: RecyclerView, datas: MutableCollection<BaseStationInfo.FaultMessage>, itemLayoutId: Int) :
        BaseRecyclerAdapter<BaseStationInfo.FaultMessage>(recyclerView, datas, itemLayoutId) {
    private val formatData = SimpleDateFormat("yyyy/MM/dd HH:mm")
    /**
     * A null holder binds nothing. A null item makes the solution line read "null" after the
     * label, since the string template prints a null as that word.
     */
    override fun convert(holder: RecyclerHolder?, item: BaseStationInfo.FaultMessage?, position: Int, isScrolling: Boolean) {
        holder?.apply {
            setText(R.id.tvName, item?.msg_type)
            setText(R.id.tvTime, getTime())
            setText(R.id.tvSolution, AppConfig.getString(R.string.solution) + "：${item?.solution}")
        }
    }

    /**
     * Formats the current clock time, not a time from the fault message, so the time changes
     * whenever a row is rebound.
     */
    private fun getTime(): String {
        return formatData.format(System.currentTimeMillis())
    }
}
