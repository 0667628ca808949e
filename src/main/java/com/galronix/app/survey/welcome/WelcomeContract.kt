/*
 * Pairs the welcome screen with its presenter: the view must start speech and open the main or
 * login screen, and the presenter adds nothing.
 */
package com.galronix.app.survey.welcome

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView
import org.json.JSONException

interface WelcomeContract {
    interface Presenter : BasePresenter {

    }

    interface View : BaseView {
        @Throws(JSONException::class)
        fun initTTSSpeech()
        fun toMainActivity()
        fun toLoginActivity()
    }
}
