/*
 * Lets a user sign in without a network by checking a typed user name and password against locally
 * cached accounts. On success it installs the cached tokens, updates the stored user record and
 * calls DataInfo.changeMode(1), then opens the main screen. Input is trimmed and checked for
 * emptiness first. The result of AccountCache.offlineLogin then chooses between a blocking error
 * prompt and the login path. The dialog is dismissed and the main screen launched before the host
 * activity finishes.
 */
package com.galronix.app.survey.offline.activity

import android.text.InputFilter
import android.text.InputType
import base.BaseDialogFragment
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.utils.StringUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.offline.AccountCache
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.bean.Account
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import dialog.ConfirmDialog
import kotlinx.android.synthetic.main.dialog_offline_login.*
import utils.AndroidUtils
import utils.InputFilterUtils

class OfflineLoginDialog : BaseDialogFragment() {

    /**
     * Uses the runtime class, so a subclass reports its own simple name.
     */
    override fun getClassName(): String {
        return javaClass.simpleName
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_offline_login
    }

    override fun initViews() {
        // The no-suggestions flag keeps the keyboard from offering word suggestions for the
        // account field.
        etUserName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Filters apply in array order: InputFilterUtils.normal first, then a hard cap of 50
        // characters (20 for the password below).
        etUserName.filters = arrayOf(InputFilterUtils.normal, InputFilter.LengthFilter(50))
        etPwd.filters = arrayOf(InputFilterUtils.normal, InputFilter.LengthFilter(20))

        // Dialog width is device width minus 80dp, leaving about 40dp each side; at density 3 on a
        // 1080px screen that is 1080 - 240 = 840px. With no dialog or window, lp is null and
        // nothing changes.
        val display = AndroidUtil.getDeviceWidth(requireContext())
        val lp = dialog?.window?.attributes
        lp?.width = display.toInt() - AndroidUtils.dp2px(80f)


        btn_confirm.setOnNoDoubleClickListener {
            // Both values are trimmed, so whitespace-only input counts as empty and edge spaces
            // never reach the offline check.
            val userName = etUserName.text.trim().toString()
            val password = etPwd.text.trim().toString()
            if (StringUtils.isEmpty(userName)) {
                ToastUtils.showShort(R.string.please_input_account)
                return@setOnNoDoubleClickListener
            }
            if (StringUtils.isEmpty(password)) {
                ToastUtils.showShort(R.string.please_input_password)
                return@setOnNoDoubleClickListener
            }
            // The result is matched by value against 2 and 1 and by type against Account; any
            // other result matches no branch and the click ends silently.
            val loginStatus = AccountCache.offlineLogin(userName, password)
            when (loginStatus) {
                // 2: account not cached
                2 -> {
                    showConfirm(AppConfig.application.getString(R.string.account_not_cache))
                }
                // 1: wrong password
                1 -> {
                    showConfirm(AppConfig.application.getString(R.string.account_pwd_error))
                }
                is Account -> {
                    //设置Token
                    UserTokenImpl.login(loginStatus.token.access_token!!, loginStatus.token.refresh_token)
                    //更新用户信息表
                    val user = loginStatus.userInfo
                    // Copies the cached tokens onto the cached user so the saved record carries
                    // them.
                    user.access_token = loginStatus.token.access_token
                    user.refresh_token = loginStatus.token.refresh_token
                    val dataSource = UserInfoDataSourse.getInstance()
                    val secretUser = dataSource.getUserInfo(user.id)
                    // If a stored record already exists for this id, its mode wins over the cached
                    // user's mode; otherwise the cached mode is kept. The merged record is then
                    // saved and its id marked as the current user.
                    user.mode = secretUser?.mode ?: user.mode
                    dataSource.saveUserInfo(user)
                    dataSource.setUserInfoAsCurrent(user.id)
                    //变更模式
                    DataInfo.changeMode(1)
                    // Dismisses with state loss allowed, then starts the main screen from the host
                    // activity and finishes the host.
                    dismissAllowingStateLoss()
                    MainActivity.launch(requireActivity())
                    requireActivity().finish()
                }
            }
        }
        btn_cancel.setOnNoDoubleClickListener {
            // Cancel only closes the dialog; nothing is stored.
            dismissAllowingStateLoss()
        }

    }

    /**
     * The prompt is neither cancelable nor closed by an outside touch, so only its own buttons
     * dismiss it.
     */
    private fun showConfirm(msg: String) {
        val dialog = ConfirmDialog.newBuilder(requireActivity())
                .setMessage(msg)
                .build()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
