/*
 * Binds the members of one team, showing tvLeader for is_leader == 1 and tvAdmin for the member
 * whose op_id equals the current user's id.
 */
package com.galronix.app.survey.require.team.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.bean.MemberInfo
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class TeamMemberListAdapter(recyclerView: RecyclerView?, datas: Collection<MemberInfo>?, itemLayoutId: Int) : BaseRecyclerAdapter<MemberInfo>(recyclerView, datas, itemLayoutId){

    override fun convert(holder: RecyclerHolder?, item: MemberInfo?, position: Int, isScrolling: Boolean) {
        if (holder != null && item != null) {
            // GONE removes the label's space for members who are not leaders.
            holder.getView<TextView>(R.id.tvLeader).visibility = if (item.is_leader == 1) View.VISIBLE else View.GONE
            // The current user is read on every bind; with no current user, tvAdmin keeps whatever
            // visibility the recycled view already had.
            val userInfo = UserInfoDataSourse.getInstance().currentUserInfo
            if (userInfo != null) {
                holder.getView<TextView>(R.id.tvAdmin).visibility = if (item.op_id != userInfo.id) View.GONE else View.VISIBLE
            }
            holder.setText(R.id.tvName, item.op_name)
            holder.setText(R.id.tvContactDetail, item.op_tel)
        }
    }
}
