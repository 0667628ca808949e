/*
 * Adds a member through two server calls that run one after the other. The complete action checks
 * the typed phone, getPilotByPhone looks the pilot up, and addRMemberHistory records him for the
 * signed-in user before the result is returned. One loading tip spans both calls and is dismissed
 * on each way out. mItemList is read only for the duplicate-phone check.
 */
package com.galronix.app.survey.require.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.api.TeamAPI
import com.galronix.app.survey.require.team.bean.AddMemberInfo
import com.galronix.app.survey.require.team.bean.MemberInfo
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.lib.retrofit.extension.exception.RequestException
import rallatia.Tip

/**
 * Adds a team member by phone number: finds the pilot with that phone, adds him to the current
 * user's member history and returns him as a MemberInfo under "obj" (RESULT_OK). A phone already
 * in the list handed over under "obj" is refused.
 */
class TeamMemberAddActivity : KtBaseActivity() {
    /**
     * Filled once in initArguments from the caller's list. A missing extra, or one of another
     * type, leaves it empty, so then no phone is refused as a duplicate.
     */
    private val mItemList: ArrayList<MemberInfo> = arrayListOf()

    override fun getContentViewId(): Int = R.layout.activity_team_member_add

    override fun initArguments(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.add_team_member))
        (intent.getSerializableExtra("obj") as? ArrayList<MemberInfo>)?.let { mItemList.addAll(it) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_complete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_complete) {
            // Trimmed so that surrounding spaces neither hide an empty entry nor slip past the
            // duplicate check. The match against op_tel is exact text, so "138 0000" and "1380000"
            // count as different phones.
            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            when {
                phone.isEmpty() -> ToastUtils.showLong(R.string.input_piolet_phone)
                mItemList.any { it.op_tel == phone } -> ToastUtils.showLong(R.string.team_member_exist)
                else -> findPilot(phone)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun findPilot(phone: String) {
        // The tip is not dismissed on success here; addMember takes it over and dismisses it when
        // the second call ends.
        Tip.showLoading(this)
        RetrofitFactory.getInstance().getCrmService(TeamAPI::class.java)
            .getPilotByPhone(phone)
            .applyScherdulers()
            .lifecycle(this)
            .subscribe(object : BaseObserver<AddMemberInfo>() {
                override fun onSuccess(response: BaseResponse<AddMemberInfo>?) {
                    val pilot = response?.result
                    // A missing result or an id of 0 counts as no pilot found, the same as a
                    // failure code.
                    if (pilot == null || pilot.id == 0) {
                        Tip.dismiss()
                        ToastUtils.showLong(R.string.get_piolet_fail)
                    } else {
                        // The server's stored number is used, and the typed phone only when the
                        // server's is empty, e.g. server "" with typed "1380000" gives "1380000".
                        addMember(MemberInfo(pilot.id.toString(), pilot.phone.ifEmpty { phone }, pilot.real_name, 0))
                    }
                }

                override fun onCodeError(response: BaseResponse<AddMemberInfo>?) {
                    Tip.dismiss()
                    ToastUtils.showLong(R.string.get_piolet_fail)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    Tip.dismiss()
                    // With a null throwable the tip is dismissed but no message is shown.
                    e?.let { ToastUtils.showLong(RequestException.getMessage(it)) }
                }
            })
    }

    private fun addMember(member: MemberInfo) {
        val opId = UserInfoDataSourse.getInstance().currentUserInfo?.id
        // With no signed-in user the flow stops quietly: the tip goes away, no message is shown
        // and the screen stays open.
        if (opId == null) {
            Tip.dismiss()
            return
        }
        RetrofitFactory.getInstance().getCrmService(TeamAPI::class.java)
            .addRMemberHistory(opId, member.op_id)
            .applyScherdulers()
            .lifecycle(this)
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(response: BaseResponse<String>?) {
                    Tip.dismiss()
                    // The caller gets the new member back under the same "obj" key it used to hand
                    // the list in.
                    setResult(Activity.RESULT_OK, Intent().putExtra("obj", member))
                    finish()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    Tip.dismiss()
                    e?.let { ToastUtils.showLong(RequestException.getMessage(it)) }
                }
            })
    }

    companion object {
        /**
         * @param itemList the members already listed, whose phones can't be added again
         */
        fun launcher(activity: Activity, requestCode: Int, index: Int, itemList: ArrayList<MemberInfo>) {
            val intent = Intent(activity, TeamMemberAddActivity::class.java)
            intent.putExtra("index", index)
            intent.putExtra("obj", itemList)
            // Started for a result, so the caller's onActivityResult receives the member with
            // RESULT_OK.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
