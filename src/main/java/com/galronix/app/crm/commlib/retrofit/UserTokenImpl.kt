/*
 * Keeps the access token, refresh token, service id and login flag in the app's default
 * SharedPreferences. Every property read goes back to the preferences, so nothing is cached in
 * memory. login and logout change the saved flag and push true or false to tokenOb only when the
 * state actually changes. HeadInterceptor reads isLogin and bearerAccessToken from here when it
 * builds each request.
 */
package com.galronix.app.crm.commlib.retrofit

import android.preference.PreferenceManager

import com.galronix.lib.retrofit.extension.RetrofitConfig

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.atomic.AtomicBoolean

object UserTokenImpl : UserToken {

    private const val KEY_ACCESS_TOKEN = "accessToken"

    private const val KEY_REFRESH_TOKEN = "refreshToken"

    private const val KEY_IS_LOGIN = "isLogin"

    private const val KEY_SERVICE_ID = "serviceId"

    private var loginState = AtomicBoolean(false)

    private val tokenOb: Subject<Boolean>

    init {
        // BehaviorSubject replays the latest login state to each new subscriber. It starts empty,
        // so nothing is emitted until the first login or logout transition, and toSerialized lets
        // those calls come from several threads.
        tokenOb = BehaviorSubject.create<Boolean>().toSerialized()
    }

    private fun readLoginState(): AtomicBoolean =
            AtomicBoolean(PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                    .getBoolean(KEY_IS_LOGIN, false))

    private fun setLogin(value: AtomicBoolean) {
        loginState = value
        PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                .edit()
                .putBoolean(KEY_IS_LOGIN, value.get())
                .apply()
    }

    override var accessToken: String?
        get() = PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                    .getString(KEY_ACCESS_TOKEN, null)
        set(value) {
        PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                .edit()
                .putString(KEY_ACCESS_TOKEN, value)
                .apply()
    }

    override var refreshToken: String?
        get() = PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                    .getString(KEY_REFRESH_TOKEN, null)
        set(value) {
        PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                .edit()
                .putString(KEY_REFRESH_TOKEN, value)
                .apply()
    }

    override var serviceId: String?
        get() = PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                    .getString(KEY_SERVICE_ID, null)
        set(value) {
        PreferenceManager.getDefaultSharedPreferences(RetrofitConfig.APP)
                .edit()
                .putString(KEY_SERVICE_ID, value)
                .apply()
    }

    @Synchronized override fun login(accessToken: String, refreshToken: String?) {
        this.accessToken = accessToken
        this.refreshToken = refreshToken
        // 避免登录状态重复设置
        if (readLoginState().compareAndSet(false, true)) {
            setLogin(AtomicBoolean(true))
            onLogin()
        }
    }

    /**
     * Only the flag changes and false is emitted; the stored tokens stay in place.
     */
    @Synchronized override fun logout() {
        if (readLoginState().compareAndSet(true, false)) {
            setLogin(AtomicBoolean(false))
            onLogout()
        }
    }

    override val isLogin get() = readLoginState().get()

    private fun onLogin() = tokenOb.onNext(true)

    private fun onLogout() = tokenOb.onNext(false)

    fun obTokenAvail(): Observable<Boolean> = tokenOb

    val bearerAccessToken get() = generateBearerToken(accessToken)

    val bearerRefreshToken get() = generateBearerToken(refreshToken)

    /**
     * A null token becomes the text "Bearer null", so callers check the token first, as
     * HeadInterceptor does.
     */
    fun generateBearerToken(token: String?) = "Bearer $token"
}
