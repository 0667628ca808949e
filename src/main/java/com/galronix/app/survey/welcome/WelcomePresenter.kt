/*
 * Waits one second and initialises speech. It then sends the user to the main screen when the
 * token reports a login and a current user record exists, and to login otherwise. Construction
 * alone starts this chain, and any error along it also ends on the login screen.
 */
package com.galronix.app.survey.welcome

import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.UserToken
import com.galronix.app.crm.commlib.utils.RxUtils
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class WelcomePresenter(private val view: WelcomeContract.View, private var userToken: UserToken) : WelcomeContract.Presenter {
    init {
        start()
    }

    override fun start() {
        // The single value only triggers the chain; its content is never read.
        val observable = Observable.just(1)
        // delay emits on RxJava's computation scheduler by default, so doOnNext and initTTSSpeech
        // run off the main thread, upstream of RxUtils.setNetUIThread.
        observable
            .delay(1, TimeUnit.SECONDS)
            .doOnNext {
                view.initTTSSpeech()
            }
            .compose(RxUtils.setNetUIThread())
            .bindToLifecycle(view.lifecycleOwner)
            .subscribe({
                val isLogin = userToken.isLogin
                val currentUserInfo = UserInfoDataSourse.getInstance().currentUserInfo
                Log.e("Welcome", "isLogin:${isLogin} currentUserInfo:${currentUserInfo != null}")
                // Both checks must pass: a token marked logged in with no stored user info, or the
                // reverse, goes to login.
                if (isLogin && currentUserInfo != null) {
                    view.toMainActivity()
                } else {
                    view.toLoginActivity()
                }
            }, {
                // Any error, including one thrown by initTTSSpeech, routes to login.
                view.toLoginActivity()
            })
    }
}
