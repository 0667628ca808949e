/*
 * Edits a list of teams, each team being an ArrayList of MemberInfo held in mItemList and shown
 * one row per team by TeamListAdapter. The list starts from the "obj" extra, or else from a single
 * team built from the current user. The create button and each row's add button open
 * TeamMemberSelectActivity, passing along the members of all other teams. Its result either
 * replaces the team at the returned "index" or appends a new team, and the adapter is then
 * refreshed. Save returns the whole list as "obj" with RESULT_OK and closes the screen.
 */
package com.galronix.app.survey.require.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.adapter.TeamListAdapter
import com.galronix.app.survey.require.team.bean.MemberInfo
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration

/**
 *  @desc: 班组人员管理
 */
class TeamMemberSettingsActivity : KtBaseActivity() {
    private val mItemList = ArrayList<ArrayList<MemberInfo>>()
    private lateinit var mAdapter: TeamListAdapter

    override fun initArguments(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.team_member_settings))
        if (intent != null && intent.getSerializableExtra("obj") != null) {
            // The extra is cast without checks and its teams are added into mItemList.
            mItemList.addAll(intent.getSerializableExtra("obj") as ArrayList<ArrayList<MemberInfo>>)
        } else {
            val userInfo = UserInfoDataSourse.getInstance().currentUserInfo
            val list = ArrayList<MemberInfo>()
            // With no current user, mItemList stays empty and the screen starts with no teams.
            if (userInfo != null) {
                // The name falls back from real_name to user_name and then to an empty string, and
                // a missing phone also becomes an empty string.
                list.add(MemberInfo(userInfo.id, userInfo.phone ?: "", userInfo.real_name
                        ?: userInfo.user_name ?: "", 1))
                mItemList.add(list)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val rvContent = findViewById<RecyclerView>(R.id.rvContent)
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.addItemDecoration(DividerItemDecoration(1f))

        mAdapter = TeamListAdapter(rvContent, mItemList, R.layout.team_item)
        rvContent.adapter = mAdapter
        val btnCreate = findViewById<Button>(R.id.btnCreate)
        btnCreate.setOnNoDoubleClickListener {
            val list = ArrayList<MemberInfo>()
            mItemList.forEach { list.addAll(it) }
            // Index -1 and an empty current team mark a new team, which onActivityResult appends;
            // every existing member goes along as a member of another team.
            TeamMemberSelectActivity.launcher(this, 1, -1, ArrayList(), list)

        }
        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<ArrayList<MemberInfo>> {
            override fun onItemClick(holder: View?, data: ArrayList<MemberInfo>?, position: Int) {
                TeamMemberListActivity.launcher(this@TeamMemberSettingsActivity, mItemList[position])
            }
        })
        mAdapter.setListener(View.OnClickListener {
            // TeamListAdapter tags each add button with its row position, and the members of every
            // team except that one are gathered; for example, with three teams and index 1, teams
            // 0 and 2 are gathered.
            val index = it.tag as Int
            val list = ArrayList<MemberInfo>()
            mItemList.forEachIndexed { i, data ->
                if (i != index) {
                    list.addAll(data)
                }
            }
            TeamMemberSelectActivity.launcher(this, 1, index, mItemList[index], list)
        })
    }

    override fun getContentViewId() = R.layout.activity_team_member_settings

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val intent = Intent()
            intent.putExtra("obj", mItemList)
            setResult(RESULT_OK, intent)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            // Any OK result with data is handled here, whatever the requestCode: index -1 appends
            // the returned list as a new team, and any other index replaces that team.
            val index = data.getIntExtra("index", -1)
            val obj = data.getSerializableExtra("obj") as ArrayList<MemberInfo>
            if (index != -1) {
                mItemList[index] = obj
            } else {
                mItemList.add(obj)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        fun launcher(activity: Activity, teamMembers: java.util.ArrayList<java.util.ArrayList<MemberInfo>>, requestCode: Int) {
            val intent = Intent(activity, TeamMemberSettingsActivity::class.java)
            // An empty list is not put, so the opened screen falls back to a team built from the
            // current user.
            if (teamMembers.size != 0) {
                intent.putExtra("obj", teamMembers)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
