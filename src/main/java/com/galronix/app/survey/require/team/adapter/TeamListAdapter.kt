/*
 * Shows one row per team, a team being a list of MemberInfo, with its leader name, its member
 * count and an add button whose clicks all go to the one listener set by the owner.
 */
package com.galronix.app.survey.require.team.adapter

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.bean.MemberInfo
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class TeamListAdapter(recyclerView: RecyclerView?, datas: Collection<ArrayList<MemberInfo>>?, itemLayoutId: Int) : BaseRecyclerAdapter<ArrayList<MemberInfo>>(recyclerView,datas, itemLayoutId) {
    private var mListener: View.OnClickListener? = null

    fun setListener(listener: View.OnClickListener) {
        mListener = listener
    }

    override fun convert(holder: RecyclerHolder?, item: ArrayList<MemberInfo>?, position: Int, isScrolling: Boolean) {
        if (holder != null && item != null) {
            // If several members have is_leader == 1, the last one is shown. If none does,
            // tvLeaderName is left empty.
            holder.setText(R.id.tvLeaderName, "")
            item.forEach {
                if (it.is_leader == 1) {
                    holder.setText(R.id.tvLeaderName, it.op_name)
                }
            }
            // member_num is a format string filled with the team size; for example, a team of 3
            // members gives that string with 3 in place.
            holder.setText(R.id.tvTeamNum, String.format(context.getString(R.string.member_num), item.size))
            val btnAdd = holder.getView<Button>(R.id.btnAdd)
            // The tag tells the shared listener which team was tapped, and it is reset on every
            // bind so a recycled button carries its current row.
            btnAdd.tag = position
            // mListener is read at click time, so setListener may be called after binding; with no
            // listener set, the click does nothing.
            btnAdd.setOnClickListener { mListener?.onClick(btnAdd) }
        }
    }
}
