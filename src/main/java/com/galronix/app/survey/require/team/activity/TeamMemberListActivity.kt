/*
 * Shows a read-only list of team members handed over by the caller. launcher puts the members
 * under "value" and starts the screen without expecting a result. initArguments copies them into
 * mItemList, and initViews gives that list to the adapter using the team_leader_item row layout.
 * No clicks are handled.
 */
package com.galronix.app.survey.require.team.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.adapter.TeamMemberListAdapter
import com.galronix.app.survey.require.team.bean.MemberInfo
import com.galronix.app.survey.util.Util
import kotlinx.android.synthetic.main.activity_team_member_list.*
import recyclerview.DividerItemDecoration

/**
 * Des：团队成员
 */
class TeamMemberListActivity : KtBaseActivity() {
    /**
     * A val that is filled with addAll instead of being reassigned, so the adapter built on this
     * instance shows the copied members.
     */
    private val mItemList: ArrayList<MemberInfo> = ArrayList()
    private lateinit var mAdapter: TeamMemberListAdapter

    companion object {
        /**
         * 供外部启动
         */
        fun launcher(context: Context, members: ArrayList<MemberInfo>) {
            val intent = Intent(context, TeamMemberListActivity::class.java)
            // The list goes under "value", the key that initArguments reads back.
            intent.putExtra("value", members)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_team_member_list

    override fun initArguments(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.team_meber))
        mItemList.addAll(intent.getSerializableExtra("value") as ArrayList<MemberInfo>)
    }


    override fun initViews(savedInstanceState: Bundle?) {
        //内容区域
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.addItemDecoration(DividerItemDecoration(1.0f))
        mAdapter = TeamMemberListAdapter(rvContent, mItemList, R.layout.team_leader_item)
        rvContent.adapter = mAdapter
    }
}
