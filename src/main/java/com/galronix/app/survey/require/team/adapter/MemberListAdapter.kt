/*
 * Binds each MemberInfo to a selectable row, with a state icon in ivCheck plus op_name and op_tel.
 */
package com.galronix.app.survey.require.team.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.bean.MemberInfo
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class MemberListAdapter(recyclerView: RecyclerView?, datas: Collection<MemberInfo>?, itemLayoutId: Int) : BaseRecyclerAdapter<MemberInfo>(recyclerView, datas, itemLayoutId) {

    override fun convert(holder: RecyclerHolder?, item: MemberInfo?, position: Int, isScrolling: Boolean) {
        if (holder != null && item != null) {
            // isOtherTeam is checked first, so a member of another team shows the unable icon even
            // when isChecked is true; otherwise the icon is checked or unchecked.
            val res = when {
                item.isOtherTeam -> R.mipmap.ic_rbtn_unable
                item.isChecked -> R.mipmap.ic_rbtn_checked
                else -> R.mipmap.ic_rbtn_uncheck
            }
            holder.setImageResource(R.id.ivCheck, res)
            holder.setText(R.id.tvName, item.op_name)
            holder.setText(R.id.tvContactDetail, item.op_tel)
        }
    }
}
