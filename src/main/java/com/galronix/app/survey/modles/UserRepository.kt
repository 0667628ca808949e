/*
 * Logs a user in online or offline and changes the password, reporting each outcome through
 * callback interfaces. With a network, login chains a token request and a user-info request,
 * storing each result in an Account and notifying the callback as it arrives. The final check of
 * role types decides whether the account is cached and the data mode is switched to 0. Without a
 * network, or when the host cannot be resolved, login checks AccountCache instead and switches the
 * data mode to 1. The offlineFallback flag keeps loginFinally to one call per attempt.
 */
package com.galronix.app.survey.modles

import androidx.lifecycle.LifecycleOwner
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.user.UserInfo
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.UserToken
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.api.AccountApi
import com.galronix.app.survey.bean.Token
import com.galronix.app.survey.offline.AccountCache
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.bean.Account
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

class UserRepository(val userInfoDataSourse: UserInfoDataSourse, val userToken: UserToken) {

    fun login(username: String?, password: String?,pwd:String?,imei :String,autoCode :String?,lifecycleOwner: LifecycleOwner, loginCallBack: LoginCallBack) {

        Log.e("Login","imei:"+imei)

        val networkAvailable = AndroidUtils.isNetworkAvailable(AppConfig.application)
        if (networkAvailable) {
            // Built with pwd rather than password, so the cached Account holds the value that
            // offlineLogin later compares.
            val account = Account(username, pwd, "EAV")
            // The error handler sets this before doFinally runs, because doFinally fires only
            // after the subscriber's onError returns, so the online path skips loginFinally when
            // offlineLogin has already called it.
            var offlineFallback = false
            RetrofitFactory.getInstance()
                    .getManagerService(AccountApi::class.java)
                    .loginForToken(username, password,imei,autoCode)

                    .bindToLifecycle(lifecycleOwner)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(RxUtils.mayInterrupt())
                    .doOnNext { baseResponse ->
                        val result = baseResponse.result!!
                        // The token reaches the callback before the user-info request starts, so
                        // the callback may hold a token even if that request later fails.
                        loginCallBack.getTokenSuccess(result)
                        account.token = result
                    }
                    .flatMap {
                        // Runs only after the token response is emitted; that response's value is
                        // dropped here.
                        RetrofitFactory.getInstance()
                                .getManagerService(AccountApi::class.java)
                                .getUserInfo()
                    }
                    .doOnNext(RxUtils.mayInterrupt())
                    .doOnNext { baseResponse ->
                        val result = baseResponse.result!!
                        loginCallBack.getUserInfoSuccess(  result)
                        account.userInfo = result
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { if (!offlineFallback) loginCallBack.loginFinally() }
                    .subscribe(
                            { baseResponse ->
                                val types = baseResponse.result.roleTypes!!
                                // A case-insensitive substring test on the role string, so
                                // "Admin,PILOT" passes and "admin" does not.
                                val flag = types.contains("pilot", true)
                                if (flag) {
                                    DataInfo.changeMode(0)
                                    loginCallBack.loginSuccess()
                                    // Only accounts that passed the online role check are cached
                                    // and can use offline login.
                                    AccountCache.cacheAccount(account)
                                } else {
                                    // Accounts without the role are never cached, so they can't
                                    // log in offline later.
                                    loginCallBack.loginInvalid()
                                }
                            },

                            { throwable ->
                                // No host resolution: fall back to the cached account
                                if (throwable is UnknownHostException) {
                                    offlineFallback = true
                                    offlineLogin(username, pwd, loginCallBack)
                                } else {
                                    // Any other failure, including server errors, is reported
                                    // without trying the cache.
                                    loginCallBack.loginFailed(RequestException.getMessage(throwable).orEmpty())
                                }
                            })
        } else {

            offlineLogin(username, pwd, loginCallBack)


        }

    }

    private fun offlineLogin(username: String?, pwd: String?, loginCallBack: LoginCallBack) {
        // Offline login never contacts the server; it succeeds only for an account cached by an
        // earlier online login.
        val login = AccountCache.offlineLogin(username, pwd)

        // 2: account not cached, 1: wrong password, otherwise the cached Account
        if (login == 2) {
            loginCallBack.loginFailed(AppConfig.application.getString(R.string.account_not_cache))
        } else if (login == 1) {
            loginCallBack.loginFailed(AppConfig.application.getString(R.string.account_pwd_error))
        } else if (login is Account) {

            // Replays the same callback order as an online login, using the cached token and user
            // info.
            loginCallBack.getTokenSuccess(login.token)
            loginCallBack.getUserInfoSuccess(login.userInfo)
            DataInfo.changeMode(1)
            loginCallBack.loginSuccess()
        }
        // Called on every path, including a result that matches none of the three cases.
        loginCallBack.loginFinally()
    }

    /**
     * The compose call sets the network and UI threads, and doFinally is called after either the
     * response or the error callback.
     */
    fun changePassword(oldPass: String, newPass: String, lifecycleOwner: LifecycleOwner, changePasswordCallBack: ChangePasswordCallBack) {

        RetrofitFactory.getInstance().getManagerService(AccountApi::class.java)
                .changePassword(oldPass, newPass)
                .bindToLifecycle(lifecycleOwner)
                .compose(RxUtils.setNetUIThread<BaseResponse<Any>>())
                .doFinally { changePasswordCallBack.doFinally() }
                .subscribe({ baseResponse -> changePasswordCallBack.changePaswordBack(baseResponse) }, { throwable -> changePasswordCallBack.doFailed(RequestException.getMessage(throwable).orEmpty()) })
    }


    /**
     * Online success calls getTokenSuccess, getUserInfoSuccess, then loginSuccess or loginInvalid,
     * and loginFinally last.
     */
    interface LoginCallBack {
        fun loginFinally()
        fun loginFailed(message: String)
        fun getTokenSuccess(token: Token)
        fun getUserInfoSuccess(bean: UserInfo)
        fun loginSuccess()
        fun loginInvalid()
    }

    interface ChangePasswordCallBack {

        fun changePaswordBack(baseResponse: BaseResponse<Any>)
        fun doFailed(message: String)
        fun doFinally()
    }
}
