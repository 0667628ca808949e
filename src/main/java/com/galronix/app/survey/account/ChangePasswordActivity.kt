/*
 * Shows the password change form and acts as the View for ChangePasswordPresenter. initArguments
 * limits the fields and creates the presenter. A button click passes the raw texts to the
 * presenter, which calls back into the validation, encoding, button, dialog and closePage methods
 * here.
 */
package com.galronix.app.survey.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.utils.NoDoubleClickHelper
import com.galronix.app.crm.commlib.utils.RSA
import com.galronix.app.survey.R
import com.galronix.app.survey.modles.UserRepository
import com.galronix.app.survey.util.Util

import kotlinx.android.synthetic.main.activity_change_password.*

import utils.InputFilterUtils

/**
 * Main UI for the password change screen.
 */

class ChangePasswordActivity : KtBaseActivity(), ChangePasswordContract.View {
    override fun initArguments(savedInstanceState: Bundle?) {
        // Each field accepts only what InputFilterUtils.normal allows, up to 20 characters.
        et_password_old.filters = arrayOf(InputFilterUtils.normal, InputFilter.LengthFilter(20))
        et_password_new.filters = arrayOf(InputFilterUtils.normal, InputFilter.LengthFilter(20))
        et_password_new2.filters = arrayOf(InputFilterUtils.normal, InputFilter.LengthFilter(20))
        presenter = ChangePasswordPresenter(this, UserRepository(UserInfoDataSourse.getInstance(), UserTokenImpl))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val toolBarOptions = ToolBarOptions()
        toolBarOptions.titleId = R.string.change_pass2
        setToolBar(toolBarOptions)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_change_password
    }

    /**
     * Set in initArguments; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ChangePasswordContract.Presenter

    override fun verifyPass(oldPass: String, newPass: String, newPass2: String): String? {
        // The presenter treats null or empty as valid and shows any other result as an error
        // message.
        return Util.verifyPass(oldPass, newPass, newPass2)
    }

    override fun RSAEncodeStr(string: String): String {
        // The !! makes a null result throw instead of sending null.
        return RSA.RSAEncodeStr(string)!!
    }

    fun onChangePassword(view: View) {
        // Ignores a repeat click rejected by NoDoubleClickHelper, so a fast double tap starts only
        // one request.
        if (!NoDoubleClickHelper.tryClick(view))
            return

        presenter.changePassword(et_password_old.text.toString(), et_password_new.text.toString(), et_password_new2.text.toString())
    }

    override fun enableChangePasswordBtn(enable: Boolean) {
        btn_change_password.setEnabled(enable)
    }

    override fun showConfirmDialog(msg: String) {
        Util.showDialog(this, msg)
    }

    override fun closePage() {
        finish()
    }


    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }
}
