/*
 * Shows the version label on the welcome screen, requests runtime permissions and, once the needed
 * ones are held, creates WelcomePresenter, which then decides whether to open the main or login
 * screen. AndPermission calls the annotated success or denial method that matches
 * REQUEST_PERMISSION_CODE, and both end in the same check, which either finishes the activity or
 * builds the presenter. The presenter calls back into initTTSSpeech, toMainActivity or
 * toLoginActivity, and each navigation finishes this activity.
 */
package com.galronix.app.survey.welcome

import android.Manifest
import android.os.Bundle
import android.widget.TextView
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.utils.StringUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.util.Const
import com.galronix.app.util.AndroidUtil
import com.galronix.moudle.tts.TTSSpeech
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionNo
import com.yanzhenjie.permission.PermissionYes
import org.json.JSONException

/**
 * Shared by the request in initPermission and by both annotated callbacks; AndPermission matches
 * results to methods by this value, so all three must use the same code.
 */
private const val REQUEST_PERMISSION_CODE: Int = 0x01

class WelcomeActivity : KtBaseActivity(), WelcomeContract.View {
    private lateinit var presenter: WelcomeContract.Presenter

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvVersionName)?.apply {
            text = "${StringUtils.initialUpperCase("EAV")}${StringUtils.initialUpperCase("release")} v${AndroidUtil.getVersionName(this@WelcomeActivity)}"
        }
        // Permissions are requested on every view setup, and nothing else moves the screen on, so
        // the flow waits on the callbacks below.
        initPermission()
    }

    private fun initPermission() {
        AndPermission.with(this).requestCode(REQUEST_PERMISSION_CODE).permission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
        ).callback(this).start()
    }

    /**
     * Only eight of the ten requested permissions are checked again here, so WRITE_SETTINGS and
     * MODIFY_AUDIO_SETTINGS may be refused without closing the screen; if any checked permission
     * is missing, the activity just finishes.
     */
    @PermissionYes(REQUEST_PERMISSION_CODE)
    private fun getPermissionSuccess(grantedPermissions: List<String>) {
        if (!AndPermission.hasPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH
            )
        ) {
            finish()
        } else {
            // Constructing the presenter starts its timer from its init block, so this assignment
            // is what leads to navigation.
            presenter = WelcomePresenter(this, UserTokenImpl)
        }
    }

    @PermissionNo(REQUEST_PERMISSION_CODE)
    private fun getPermissionFaild(deniedPermissions: List<String>) {
        // Denial goes through the same check as success, so a partial denial still proceeds when
        // the eight checked permissions are held.
        getPermissionSuccess(deniedPermissions)
    }

    override fun toMainActivity() {
        val bundle = Bundle()
        // Tags the launch bundle under Const.KEY_FROM with this class's simple name,
        // "WelcomeActivity".
        bundle.putString(Const.KEY_FROM, WelcomeActivity::class.java.simpleName)
        MainActivity.launch(this, bundle)
        // Finishing removes the welcome screen from the back stack, so Back from the next screen
        // does not return here; toLoginActivity does the same.
        finish()
    }

    override fun toLoginActivity() {
        LoginActivity.launch(this, false)
        finish()
    }

    @Throws(JSONException::class)
    override fun initTTSSpeech() {
        // Called by the presenter from doOnNext; a JSONException thrown here reaches the
        // presenter's error handler, which opens the login screen.
        TTSSpeech.init(context)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_welcome
    }
}
