/*
 * Lets the user pick a team leader from a member list supplied by the caller, and returns the list
 * reordered. launcher sends the list as "obj", and initArguments takes it as mItemList, which the
 * adapter then shows. Tapping a row only moves the adapter's leaderIndex. The complete menu action
 * then builds the result: the leader comes first with is_leader 1, and every other member gets 0.
 */
package com.galronix.app.survey.require.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.adapter.TeamLeaderSettingsAdapter
import com.galronix.app.survey.require.team.bean.MemberInfo
import com.galronix.app.survey.util.Util
import kotlinx.android.synthetic.main.activity_team_leader_settings.*
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration

/**
 * Des：团队负责人设置
 */
class TeamLeaderSettingsActivity : KtBaseActivity() {
    private var mItemList: ArrayList<MemberInfo> = ArrayList()

    private lateinit var mAdapter: TeamLeaderSettingsAdapter

    companion object {
        /**
         * 供外部启动
         */
        fun launcher(activity: Activity, requestCode: Int, index: Int, nextList: ArrayList<MemberInfo>) {
            // index and nextList travel as the "index" and "obj" extras.
            val intent = Intent(activity, TeamLeaderSettingsActivity::class.java)
            intent.putExtra("index", index)
            intent.putExtra("obj", nextList)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_team_leader_settings

    override fun initArguments(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.choose_team_leader))
        // Points the field at the list from the intent. Both the adapter built in initViews and
        // the completion step work on this instance.
        mItemList = (intent.getSerializableExtra("obj") as ArrayList<MemberInfo>)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        //内容区域
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.addItemDecoration(DividerItemDecoration(1.0f))
        mAdapter = TeamLeaderSettingsAdapter(rvContent, mItemList, R.layout.team_leader_item)
        rvContent.adapter = mAdapter


        //点击事件
        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<MemberInfo> {
            override fun onItemClick(view: View?, info: MemberInfo, position: Int) {
                // This only records the selection. notifyDataSetChanged redraws every row, so the
                // row that was selected before is updated too.
                mAdapter.setLeaderIndex(position)
                mAdapter.notifyDataSetChanged()
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_complete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_complete) {
            // With no members, the action does nothing and the screen stays open.
            if (mAdapter.itemCount == 0) {
                return false
            }
            // -1 means no row has been chosen yet.
            if (mAdapter.leaderIndex == -1) {
                ToastUtils.showLong(R.string.please_choose_team_leader)
                return false
            }
            // The leader is read before removeAt, while the index still points at it. For example,
            // [A,B,C] with leaderIndex 2 becomes [C,A,B], where C has is_leader 1 and A and B have
            // 0.
            val leader = mItemList.get(mAdapter.leaderIndex)
            mItemList.removeAt(mAdapter.leaderIndex)
            mItemList.forEach { it.is_leader = 0 }
            val list = ArrayList<MemberInfo>()
            leader.is_leader = 1
            list.add(leader)
            list.addAll(mItemList)
            // The result is written into this activity's own launching intent, so the caller's
            // "index" extra also comes back along with "obj".
            intent.putExtra("obj", list)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The call reaches super even after finish().
        return super.onOptionsItemSelected(item)
    }

}
