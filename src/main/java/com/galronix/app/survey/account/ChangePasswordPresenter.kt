/*
 * Runs the password change flow for a ChangePasswordContract.View. Input is validated first. A
 * valid request disables the button, shows a loading indicator and marks the app busy for
 * Espresso, then sends encoded passwords through UserRepository. doFinally undoes all three steps,
 * so each increment is matched when the request finishes.
 */
package com.galronix.app.survey.account

import android.text.TextUtils

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.EspressoIdlingResource
import com.galronix.app.survey.R
import com.galronix.app.survey.modles.UserRepository

/**
 * Listens to user actions from the UI (<<@link ChangePasswordActivity>>), retrieves the data and updates the
 * UI as required.
 */

class ChangePasswordPresenter(private val view: ChangePasswordContract.View, private val userRepository: UserRepository) : ChangePasswordContract.Presenter {

    override fun start() {
    }

    /**
     * 重置密码，发送给后台
     *
     */
    override fun changePassword(oldPass: String, newPass: String, newPass2: String) {
        val errMsg = view.verifyPass(oldPass, newPass, newPass2)
        if (!TextUtils.isEmpty(errMsg)) {
            view.showShortMessage(errMsg!!)
            return
        }

        view.enableChangePasswordBtn(false)
        view.showLoding(R.string.in_the_commit)
        EspressoIdlingResource.increment() // App is busy until further notice
        // newPass2 is used only for validation; only the old and new passwords are encoded and
        // sent.
        userRepository.changePassword(view.RSAEncodeStr(oldPass), view.RSAEncodeStr(newPass), view.lifecycleOwner, object : UserRepository.ChangePasswordCallBack {
            override fun changePaswordBack(response: BaseResponse<Any>) {
                // Only code "000000" counts as success and closes the page; any other code shows
                // the server message in a dialog and leaves the page open.
                if (TextUtils.equals(response.code, "000000")) {
                    view.showShortMessage(R.string.change_password_success)
                    view.closePage()
                } else
                    view.showConfirmDialog(response.message)
            }

            override fun doFailed(message: String) {
                view.showShortMessage(message)
            }

            override fun doFinally() {
                view.enableChangePasswordBtn( true)
                view.dismiss()
                // 这行代码告诉测试应用程序执行完后的异步操作。
                EspressoIdlingResource.decrement() // Set app as idle.
            }
        })
    }
}
