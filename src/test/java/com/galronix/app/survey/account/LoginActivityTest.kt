/*
 * Checks how the app reaches and leaves the login screen: the welcome screen's routing, a
 * successful sign-in and two refusals. One refusal comes from the server and one is checked on the
 * phone with no network. Outcomes are read from the queue of started activities and the latest
 * dialog's message.
 */
package com.galronix.app.survey.account

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.waitFor
import com.galronix.app.survey.welcome.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Backend

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Pilot.ready(backend)
    }

    @After
    fun tearDown() = backend.stop()

    /** Runs the screen's timers and background work until it starts another screen. */
    private fun nextScreen(): Intent? {
        var next: Intent? = null
        // With seconds = 0 the real-time bound is already past, so only the 100 turns count. That
        // is up to ten seconds of the looper's clock and about two seconds of real pauses.
        waitFor(turns = 100, seconds = 0, pause = 20) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun welcomeWithNoStoredLoginOpensLogin() {
        // left within its second, the welcome screen opens nothing
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().pause().stop().destroy()
        assertNull(nextScreen())
        // A welcome screen left running past its second routes to login, since no login is stored.
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun signingInStoresTheUserAndOpensTheMainScreen() {
        Pilot.logIn()

        assertEquals(MainActivity::class.java.name, nextScreen()?.component?.className)
        assertTrue(UserTokenImpl.isLogin)
        // The id comes from the pilot's account, showing the signed-in user was stored on the
        // phone.
        assertEquals("42", UserInfoDataSourse.getInstance().currentUserInfo?.id)
        assertTrue(backend.requests.any { it.startsWith("POST ms/auth/login") })
    }

    @Test
    fun aWrongPasswordIsRefused() {
        // an unknown account is refused by the server
        backend.accounts.clear()
        Pilot.logIn()
        assertNull(nextScreen())
        assertEquals(app.getString(R.string.login_auth_user_not_found), latestDialogText())

        // the account signed in once is kept on the phone; without a network its password is checked there
        backend.addAccount(Pilot.account())
        Pilot.logIn()
        // This sign-in succeeds, and its main-screen intent is taken off the queue so the check
        // below sees only what the failing sign-in starts.
        nextScreen()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the phone look offline, so the wrong password is judged
        // against the account kept from the earlier sign-in.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Pilot.logIn("wrong-password")
        assertNull(nextScreen())
        assertEquals(app.getString(R.string.account_pwd_error), latestDialogText())
    }

    private fun latestDialogText(): String? {
        val root = ShadowDialog.getLatestDialog()?.window?.decorView ?: return null
        return root.findViewById<TextView>(R.id.tv_message)?.text?.toString()
    }
}
