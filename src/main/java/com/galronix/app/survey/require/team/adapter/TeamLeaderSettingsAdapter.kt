/*
 * Binds members into rows where one chosen position shows ivCheck and members with is_leader == 1
 * show tvAdmin; the chosen position is set and read by the owner through setLeaderIndex and
 * leaderIndex.
 */
package com.galronix.app.survey.require.team.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.bean.MemberInfo
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class TeamLeaderSettingsAdapter(recyclerView: RecyclerView?, datas: Collection<MemberInfo>?, itemLayoutId: Int)
    : BaseRecyclerAdapter<MemberInfo>(recyclerView, datas, itemLayoutId) {

    /**
     * A row position, not a member id; -1 marks no row.
     */
    private var mLeaderIndex = -1

    /**
     * Only stores the index, so the rows must be rebound before the mark moves.
     */
    fun setLeaderIndex(index: Int) {
        mLeaderIndex = index
    }

    val leaderIndex get() = mLeaderIndex

    override fun convert(holder: RecyclerHolder?, item: MemberInfo?, position: Int, isScrolling: Boolean) {
        if (holder != null && item != null) {
            holder.getView<TextView>(R.id.tvAdmin).visibility = if (item.is_leader == 1) View.VISIBLE else View.INVISIBLE
            // INVISIBLE rather than GONE keeps each row's layout the same whether or not it is
            // marked.
            holder.getView<ImageView>(R.id.ivCheck).visibility = if (mLeaderIndex != position) View.INVISIBLE else View.VISIBLE
            holder.setText(R.id.tvName, item.op_name)
            holder.setText(R.id.tvContactDetail, item.op_tel)
        }
    }
}
