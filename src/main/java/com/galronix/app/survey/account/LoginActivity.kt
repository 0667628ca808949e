/*
 * login() checks the form and hands the credentials to UserRepository, with this activity as the
 * last two arguments, and the repository reports back through the LoginCallBack methods.
 * getUserInfoSuccess reads the token that getTokenSuccess stored, so it is only complete after
 * that call. loginSuccess opens the main screen and closes this one; loginInvalid and loginFailed
 * show a dialog instead; loginFinally hides the progress shown by login().
 */
package com.galronix.app.survey.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.user.UserInfo
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Login
import com.galronix.app.survey.bean.Token
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.modles.UserRepository
import com.galronix.app.survey.offline.activity.OfflineLoginDialog
import com.galronix.app.survey.util.Const
import dialog.ConfirmDialog

/**
 * Sign-in: the account and password go to the manager server (the password RSA-encrypted by
 * Login), the returned tokens and user info are stored, and a pilot account opens MainActivity.
 * Without a network the cached account is used.
 */
class LoginActivity : KtBaseActivity(), UserRepository.LoginCallBack {

    private lateinit var etUserName: EditText
    private lateinit var etPassword: EditText
    private lateinit var etAuthCode: EditText
    /**
     * Holds the token between getTokenSuccess and getUserInfoSuccess; while it is null, the saved
     * user gets null tokens.
     */
    private var token: Token? = null

    override fun getContentViewId(): Int = R.layout.activity_login

    /**
     * Nothing to read; this screen takes no extras.
     */
    override fun initArguments(savedInstanceState: Bundle?) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        etUserName = findViewById(R.id.etUserName)
        etPassword = findViewById(R.id.etPassword)
        etAuthCode = findViewById(R.id.etAuthCode)
        findViewById<Button>(R.id.btnLogin).setOnClickListener { login() }
        findViewById<TextView>(R.id.tvOfflineLogin).setOnClickListener {
            // Offline sign-in opens a dialog fragment tagged with its class name.
            OfflineLoginDialog().show(supportFragmentManager, OfflineLoginDialog::class.java.simpleName)
        }
    }

    private fun login() {
        // Each field is trimmed, so surrounding spaces never reach validation or the repository.
        val userName = etUserName.text.trim().toString()
        val password = etPassword.text.trim().toString()
        val authCode = etAuthCode.text.trim().toString()
        val login = Login(userName, password, authCode, etAuthCode.visibility)
        val invalid = login.checkUserValidity()
        // checkUserValidity returns an empty string when the input passes; any other text is shown
        // as the error, and the login stops.
        if (invalid.isNotEmpty()) {
            showShortMessage(invalid)
            return
        }
        // Progress is shown only after validation passes; loginFinally dismisses it.
        showLoding()
        // A new repository for each attempt; the password goes both as login.getPassword() and as
        // the trimmed plain text, next to the UniqueID value and the auth code.
        UserRepository(UserInfoDataSourse.getInstance(), UserTokenImpl)
            .login(userName, login.getPassword(), password, UniqueID.get(), authCode, this, this)
    }

    override fun getTokenSuccess(token: Token) {
        this.token = token
        // The !! throws when the token has no access token; refresh_token may be null.
        UserTokenImpl.login(token.access_token!!, token.refresh_token)
    }

    override fun getUserInfoSuccess(bean: UserInfo) {
        // Copies the tokens captured in getTokenSuccess onto the user before it is saved.
        bean.access_token = token?.access_token
        bean.refresh_token = token?.refresh_token
        val dataSource = UserInfoDataSourse.getInstance()
        // The stored mode of a known user is kept.
        dataSource.getUserInfo(bean.id)?.let { bean.mode = it.mode }
        // Saved first, then marked current by id, so the id refers to a stored record.
        dataSource.saveUserInfo(bean)
        dataSource.setUserInfoAsCurrent(bean.id)
    }

    override fun loginSuccess() {
        val bundle = Bundle()
        bundle.putString(Const.KEY_FROM, LoginActivity::class.java.simpleName)
        MainActivity.launch(this, bundle)
        // finish() removes the login screen, so Back from the main screen does not return here.
        finish()
    }

    override fun loginInvalid() {
        // Clears any token that getTokenSuccess set before the error is shown.
        UserTokenImpl.logout()
        showMessage(getString(R.string.can_not_login))
    }

    override fun loginFailed(message: String) {
        showMessage(message)
    }

    override fun loginFinally() {
        dismiss()
    }

    private fun showMessage(message: String) {
        // Both failure paths use a modal dialog, unlike the short message used for validation
        // errors.
        ConfirmDialog.newBuilder(this).setMessage(message).build().show()
    }

    companion object {
        /**
         * [clearTask]: the session ended (logout or an invalid token), so every other screen is
         * closed.
         */
        fun launch(context: Context, clearTask: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK lets a context that is not an activity start this screen; with CLEAR_TASK,
            // the task's existing activities are finished first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }
}
