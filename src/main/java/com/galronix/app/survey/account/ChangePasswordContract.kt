/*
 * Declares both sides of the password change screen: the presenter's changePassword entry point,
 * and the view operations it needs for validation, RSA encoding, button state, dialogs and
 * closing.
 */
package com.galronix.app.survey.account

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView

/**
 * This specifies the contract between the view and the presenter.
 */
interface ChangePasswordContract {

    interface View : BaseView {

        fun verifyPass(oldPass: String, newPass: String, newPass2: String):String?

        fun RSAEncodeStr(string: String):String

        fun closePage()

        fun enableChangePasswordBtn(enable:Boolean)

        fun showConfirmDialog(msg:String)
    }

    interface Presenter : BasePresenter {

        /**
         * 重置密码，发送给后台
         *
         */
        fun changePassword(oldPass: String, newPass: String, newPass2: String)
    }
}
