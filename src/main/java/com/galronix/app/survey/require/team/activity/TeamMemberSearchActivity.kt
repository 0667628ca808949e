/*
 * Lets the user search for members by keyword and pick some of them, then sends the picked members
 * back to the caller. The caller starts it through launcher with the other teams' members; a
 * search request replaces the list contents, and any result matching one of those members is
 * marked isOtherTeam. Taps toggle isChecked on the other rows. The confirm menu item returns every
 * checked row under the "obj" extra, or shows a toast if none are checked.
 */
package com.galronix.app.survey.require.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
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
import com.galronix.lib.retrofit.extension.exception.RequestException
import kotlinx.android.synthetic.main.activity_team_member_search.*
import rallatia.Tip
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration
import utils.InputFilterUtils

/**
 * 搜索团队成员
 */

class TeamMemberSearchActivity : KtBaseActivity() {
    private lateinit var mAdapter: MemberListAdapter
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than reassigned, then notifyDataSetChanged redraws it.
     */
    private var mItemList: ArrayList<MemberInfo> = arrayListOf() //列表数据
    /**
     * Filled once from the "value" extra; each search checks its results against it to set
     * isOtherTeam.
     */
    private var mOhterTeamMembers: ArrayList<MemberInfo> = arrayListOf() //其他团队所有成员信息

    companion object {
        // The caller gets the picked members back in onActivityResult under the "obj" extra.
        fun launcher(activity: Activity, requestCode: Int, index: Int, teamMembers: ArrayList<MemberInfo>) {
            val intent = Intent(activity, TeamMemberSearchActivity::class.java)
            intent.putExtra("index", index)
            intent.putExtra("value", teamMembers)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_team_member_search
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.search_team_member))
        // The extra is copied into the field's own list, so later searches can still compare
        // against it.
        mOhterTeamMembers.addAll(intent.getSerializableExtra("value") as ArrayList<MemberInfo>)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        etKeyword.requestFocus()
        etKeyword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etKeyword.filters = arrayOf(InputFilterUtils.normal, InputFilter.LengthFilter(20))

        //列表
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.addItemDecoration(DividerItemDecoration(1f))
        mAdapter = MemberListAdapter(rvContent, mItemList, R.layout.team_member_item)
        rvContent.adapter = mAdapter
        //点击事件
        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<MemberInfo> {
            override fun onItemClick(v: View?, data: MemberInfo?, position: Int) {
                // The row is read from mItemList by position, not from the data argument.
                val info = mItemList[position]

                //如果是其他团队的，不能编辑
                if (info.isOtherTeam) {
                    return
                }
                // Checked state lives on the MemberInfo object itself, so a new search drops every
                // earlier choice.
                info.isChecked = !info.isChecked
                mAdapter.notifyDataSetChanged()
            }
        })

        //搜索
        btnSearch.setOnNoDoubleClickListener {
            // Only an empty field is rejected; the input filters already limit the text to 20
            // characters.
            if (etKeyword.text.isEmpty()) {
                ToastUtils.showLong(R.string.please_enter_keyword)
                return@setOnNoDoubleClickListener
            }
            //开始搜索
            searchMember(etKeyword.text.toString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_confirm -> {
                val intent = Intent()
                val selectList: ArrayList<MemberInfo> = arrayListOf()
                // Checked rows are collected in list order; rows marked isOtherTeam can never be
                // checked here.
                for (info in mItemList) {
                    if (info.isChecked) {
                        selectList.add(info)
                    }
                }

                if (selectList.isEmpty()) {
                    ToastUtils.showLong(R.string.please_choose_team_member)
                    // Returns before finishing, so the screen stays open and the user can keep
                    // choosing.
                    return false
                }
                intent.putExtra("obj", selectList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 开始搜索
     */
    private fun searchMember(searchKey: String) {
        // The loading tip is dismissed on each exit path: missing user, success and failure.
        Tip.showLoading(this)
        val currentUserInfo = UserInfoDataSourse.getInstance().currentUserInfo ?: run {
            Tip.dismiss()
            ToastUtils.showLong(R.string.get_user_info_faild)
            return
        }

        RetrofitFactory.getInstance()
                .getCrmService(TeamAPI::class.java)
                .listRMemerbHistory(currentUserInfo.id, searchKey)
                .applyScherdulers()
                .lifecycle(this)
                .subscribe(object : BaseObserver<List<SearchMemberInfo>>() {
                    override fun onSuccess(t: BaseResponse<List<SearchMemberInfo>>) {
                        Tip.dismiss()
                        mItemList.clear()
                        t.result.forEach {
                            // Each result is mapped to a MemberInfo with isChecked and isOtherTeam
                            // left at their defaults.
                            mItemList.add(MemberInfo(it.op_id, it.op_tel, it.op_name, 0))
                        }

                        // A row is marked only when both name and id match. For example, another
                        // team's member with op_id 7 named "A" marks a result with id 7 and name
                        // "A", but not one with id 7 and name "B".
                        mOhterTeamMembers.forEach { other ->
                            mItemList.forEach { item ->
                                if (other.op_name == item.op_name && other.op_id == item.op_id) {
                                    item.isOtherTeam = true
                                }
                            }
                        }
                        // INVISIBLE keeps the empty label's layout space even when it is hidden.
                        tvEmpty.visibility = if (mItemList.isEmpty()) View.VISIBLE else View.INVISIBLE
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        Tip.dismiss()
                        // On failure the previous results stay on screen unchanged, and a null
                        // error shows no message.
                        e?.let {
                            ToastUtils.showLong(RequestException.getMessage(it))
                        }
                    }
                })
    }

}
