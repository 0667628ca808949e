/*
 * Lets the current user pick team members from their member history, then passes the picks to a
 * leader-setting screen and returns that screen's result to the caller. initArguments reads the
 * caller's chosen members and other teams' members from the intent and builds an entry for the
 * current user. initViews wires the list and buttons. loadData then fills mItemList from the
 * history and marks each entry as checked or taken by another team. Child screens report back
 * through onActivityResult by request code: 1 leader settings, 2 search, 3 add member.
 */
package com.galronix.app.survey.require.team.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.api.TeamAPI
import com.galronix.app.survey.require.team.adapter.MemberListAdapter
import com.galronix.app.survey.require.team.bean.MemberInfo
import com.galronix.app.survey.require.team.bean.SearchMemberInfo
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import base.BaseDialog
import dialog.CommonDialog
import rallatia.Tip
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration

class TeamMemberSelectActivity : KtBaseActivity() {
    private lateinit var mAdapter: MemberListAdapter
    /**
     * Entry for the logged-in user, shown in the header and put first in the chosen list when
     * index is 0; it stays a default MemberInfo when no user is signed in.
     */
    private var mAdminItem = MemberInfo()
    /**
     * Members the caller had already chosen, passed in under "obj"; used only to pre-check
     * matching history entries after loading.
     */
    private var mSelectedList = arrayListOf<MemberInfo>()

    //待选择项
    private var mItemList = arrayListOf<MemberInfo>()
    //指定
    private var mNextList = arrayListOf<MemberInfo>()
    //其它小队已选择成员
    private var mOhterTeamMembers = arrayListOf<MemberInfo>()

    /**
     * Value passed in by the caller under "index", -1 when missing; here only 0 changes behaviour,
     * by adding the current user to the chosen list.
     */
    private var index: Int = -1

    override fun getContentViewId(): Int {
        return R.layout.activity_team_member_select
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.choose_team_member))
        index = intent.getIntExtra("index", -1)
        // Both extras must be present, because casting a missing one to a non-null list throws.
        mSelectedList.addAll(intent.getSerializableExtra("obj") as ArrayList<MemberInfo>)
        mOhterTeamMembers.addAll(intent.getSerializableExtra("value") as ArrayList<MemberInfo>)
        if (UserInfoDataSourse.getInstance().currentUserInfo != null) {
            // The id is forced non-null since the user was just checked; the name falls back from
            // real_name to user_name to an empty string.
            mAdminItem = MemberInfo(UserInfoDataSourse.getInstance().currentUserInfo?.id!!,
                    UserInfoDataSourse.getInstance().currentUserInfo?.phone ?: "",
                    UserInfoDataSourse.getInstance().currentUserInfo?.real_name
                            ?: UserInfoDataSourse.getInstance().currentUserInfo?.user_name ?: "", 1)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvAdminName).text = mAdminItem.op_name
        findViewById<TextView>(R.id.tvAdminContactDetail).text = mAdminItem.op_tel
        //添加成员
        findViewById<LinearLayout>(R.id.btnAddMember).setOnNoDoubleClickListener {
            // Request code 3: the add screen gets the current list and returns one MemberInfo
            // under "obj", which onActivityResult appends.
            TeamMemberAddActivity.launcher(this, 3, intent.getIntExtra("index", -1), mItemList)
        }
        var recyclerView = findViewById<SwipeRecyclerView>(R.id.rvContent)
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@TeamMemberSelectActivity)
            addItemDecoration(DividerItemDecoration(5f))
            //item creator
            setSwipeMenuCreator { _, rightMenu, _ ->
                var menuItem = SwipeMenuItem(context).apply {
                    setText(R.string.delete) // 文字。
                    setTextColor(Color.WHITE) // 文字颜色。
                    setBackgroundColorResource(R.color.style_color_primary_dark) // 背景。
                    width = AndroidUtils.dip2px(60f) // 宽度。
                    height = AndroidUtils.dip2px(48f) // 高度。
                }
                rightMenu.addMenuItem(menuItem)

            }
            //item click
            setOnItemMenuClickListener { bridge, adapterPosition ->
                bridge.closeMenu()
                CommonDialog.newBuilder(this@TeamMemberSelectActivity)
                        .setMessage(R.string.hint_remove_member_confirm)
                        .setOnConfirmClickListener(object :
                                BaseDialog.OnConfirmClickListener {
                            override fun onConfirm(view: View?): Boolean {
                                removeMemberHistory(adapterPosition)
                                return true
                            }
                        })
                        .build()
                        .show()
            }
            // The adapter is created here, so this must run before addOnItemClickListener below
            // and before loadData calls notifyDataSetChanged.
            mAdapter = MemberListAdapter(this, mItemList, R.layout.team_member_item)
            adapter = mAdapter
        }
        findViewById<RelativeLayout>(R.id.rlSearch).setOnClickListener {
            // Request code 2: the search screen gets the other teams' members and returns a list
            // whose ids are then checked in onActivityResult.
            TeamMemberSearchActivity.launcher(this, 2, intent.getIntExtra("index", -1), mOhterTeamMembers)
        }
        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<MemberInfo> {
            override fun onItemClick(view: View?, info: MemberInfo?, i: Int) {
                val item: MemberInfo = mItemList[i]
                // Members already in another team cannot be toggled, so taps on them are ignored.
                if (item.isOtherTeam) {
                    return
                }
                item.isChecked = !item.isChecked
                mAdapter.notifyDataSetChanged()
            }
        })
        loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_next, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_next) {
            // The list is rebuilt on every press so earlier presses leave nothing behind. For
            // example, with index 0 and two checked rows it holds three entries, the current user
            // first.
            mNextList.clear()
            if (index == 0) {
                mNextList.add(mAdminItem)
            }
            for (info in mItemList) {
                if (info.isChecked) {
                    mNextList.add(info)
                }
            }
            // With nothing chosen, a toast shows and the user stays on this screen; this can only
            // happen when index is not 0.
            if (mNextList.size <= 0) {
                ToastUtils.showLong(R.string.please_select_member)
                return false
            }
            // Request code 1: an OK result from the leader settings screen is passed straight back
            // to this screen's caller.
            TeamLeaderSettingsActivity.launcher(this, 1, intent.getIntExtra("index", -1), mNextList)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For every request code, cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1 -> {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
                2 -> {

                    val obj = data.getSerializableExtra("obj")
                    val searchList = obj as ArrayList<MemberInfo>
                    // Matching uses op_id only. Search results not already in mItemList are not
                    // added, and no entry is unchecked.
                    for (temp in mItemList) {
                        for (search in searchList) {
                            if (temp.op_id == search.op_id) {
                                temp.isChecked = true
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
                3 -> {
                    val obj = data.getSerializableExtra("obj")
                    val member = obj as MemberInfo
                    // The returned member is appended at the end of the list.
                    mItemList.add(member)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Fetches the current user's member history; no request is made when no user is signed in.
     */
    private fun loadData() {
        Tip.showLoading(this)
        if (UserInfoDataSourse.getInstance().currentUserInfo != null) {
            RetrofitFactory.getInstance().getCrmService(TeamAPI::class.java)
                    .listRMemerbHistory(UserInfoDataSourse.getInstance().currentUserInfo?.id!!)
                    .lifecycle(this)
                    .applyScherdulers()
                    .subscribe(object : BaseObserver<List<SearchMemberInfo>>() {
                        override fun onSuccess(t: BaseResponse<List<SearchMemberInfo>>?) {
                            Tip.dismiss()
                            // Clearing first means each successful load replaces the list instead
                            // of adding to it.
                            mItemList.clear()
                            for (info in t!!.result) {
                                // History entries are built with 0 as the last argument, where the
                                // current user's entry uses 1.
                                mItemList.add(MemberInfo(info.op_id, info.op_tel, info.op_name, 0))
                            }
                            //已选择成员
                            for (select in mSelectedList) {
                                for (search in mItemList) {
                                    if (select.op_name == search.op_name && select.op_id == search.op_id) {
                                        search.isChecked = true
                                    }
                                }
                            }
                            //是否可用
                            for (other in mOhterTeamMembers) {
                                for (search in mItemList) {
                                    if (other.op_name == search.op_name && other.op_id == search.op_id) {
                                        search.isOtherTeam = true
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        }

                        override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                            Tip.dismiss()
                            // On failure the list keeps its previous contents and only the error
                            // message is shown.
                            if (e != null) {
                                ToastUtils.showLong(RequestException.getMessage(e))
                            }
                        }

                    })
        }
    }

    //删除成员
    fun removeMemberHistory(position: Int) {
        // Deletes the history record for the member at position on the server. The row is removed
        // locally only after the server reports success, and nothing happens when no user is
        // signed in.
        val opId = UserInfoDataSourse.getInstance().currentUserInfo?.id
        opId?.let {
            Tip.showLoading(this, R.string.in_the_delete)
            RetrofitFactory.getInstance().getCrmService(TeamAPI::class.java)
                    .deleteUserOpHistory(opId, mItemList[position].op_id)
                    .applyScherdulers()
                    .lifecycle(this)
                    .subscribe(object : BaseObserver<String>() {
                        override fun onSuccess(t: BaseResponse<String>?) {
                            Tip.dismiss()
                            // The row is removed by the index captured when the swipe menu was
                            // clicked.
                            mItemList.removeAt(position)
                            mAdapter.notifyDataSetChanged()
                        }

                        override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                            Tip.dismiss()
                            e?.let {
                                ToastUtils.showLong(com.galronix.lib.retrofit.extension.exception.RequestException.getMessage(it))
                            }
                        }

                    })

        }
    }

    /**
     * The screen is started with startActivityForResult, so its result reaches the caller's
     * onActivityResult under the given requestCode.
     */
    companion object {

        /**
         * 启动此Activity
         * @param teamMembers 其它小队已选择成员
         */
        fun launcher(activity: Activity,
                     requestCode: Int,
                     index: Int = -1,
                     itemList: ArrayList<MemberInfo>,
                     teamMembers: ArrayList<MemberInfo>) {
            val intent = Intent(activity, TeamMemberSelectActivity::class.java)
            // These extra keys must match the ones initArguments reads: "index", "obj" for chosen
            // members and "value" for other teams' members.
            intent.putExtra("index", index)
            intent.putExtra("obj", itemList)
            intent.putExtra("value", teamMembers)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
