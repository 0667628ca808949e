package com.galronix.app.survey

import android.Manifest
import android.widget.Button
import android.widget.EditText
import com.galronix.app.survey.account.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend

/** The pilot that the screens' tests sign in as: the account at the back-end stand-in, the permissions the screens ask for, the login screen. */
object Pilot {
    const val PHONE = "13800000001"
    const val PASSWORD = "pilot-password"

    fun account(servs: String = "") = Backend.Account(PHONE, PASSWORD, "42", "Wang Fang", "pilot", servs)

    /** Gives [backend] the pilot's [account], starts it and grants the screens' permissions. */
    fun ready(backend: Backend, account: Backend.Account = account()): Backend {
        backend.addAccount(account)
        backend.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)
        return backend
    }

    /** Opens the login screen and signs in with [password]; the screen it routes to is started next. */
    fun logIn(password: String = PASSWORD): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText(PHONE)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        return login
    }
}
