/*
 * Drives the account screens through Robolectric against a Backend on loopback, which setUp
 * readies with the pilot's account and tearDown stops. Each test signs in on the login screen,
 * builds the main screen from the intent it queues, then clicks through the job under test.
 * Outcomes are read from toasts, the latest dialog and the started-activity queue. They are
 * checked against what the Backend recorded or was given.
 */
package com.galronix.app.survey.account

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.update.PreferencesUtils
import com.galronix.app.crm.commlib.update.UpdateActivity
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Backend
import java.io.File
import java.time.Duration

/** The account jobs: change password, log out from the drawer, the update check and its download. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Pilot.ready(backend)
    }

    @After
    fun tearDown() = backend.stop()

    /** Runs timers and background work until `done` holds (or ten seconds of the looper's clock and of real time pass). */
    private fun idleUntil(done: () -> Boolean) {
        // The result of waitFor is dropped. Callers assert on the state afterwards, so a wait that
        // runs out shows up as that assertion failing.
        waitFor(turns = 100, seconds = 10, pause = 20, done = done)
    }

    /**
     * nextStartedActivity removes the intent it returns from the queue, so the one seen inside the
     * condition is kept in next. Returns null when no screen starts within the wait.
     */
    private fun nextScreen(): Intent? {
        var next: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /** Signs in on the login screen and opens the main screen it routes to. */
    private fun signInToMain(): MainActivity {
        Pilot.logIn()
        val next = nextScreen()!!
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /**
     * Fills the three fields, clicks change and returns the text of the first toast that follows,
     * or null if none appears. Resetting the toasts first keeps an earlier message from ending the
     * wait.
     */
    private fun changePassword(screen: Activity, old: String, new: String, new2: String): String? {
        screen.findViewById<EditText>(R.id.et_password_old).setText(old)
        screen.findViewById<EditText>(R.id.et_password_new).setText(new)
        screen.findViewById<EditText>(R.id.et_password_new2).setText(new2)
        ShadowToast.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the button takes clicks again after a second
        screen.findViewById<Button>(R.id.btn_change_password).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun changingThePasswordChecksTheNewOneAndSendsIt() {
        signInToMain()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()

        // Mismatched new passwords and a too-short one are both refused on the phone, so the
        // Backend still holds no change.
        assertEquals(app.getString(R.string.password_verify_4), changePassword(screen, "pilot-password", "new-pass1", "new-pass2"))
        assertEquals(app.getString(R.string.password_verify_5), changePassword(screen, "pilot-password", "short", "short"))
        assertTrue(backend.passwordChanges.isEmpty())

        assertEquals(app.getString(R.string.change_password_success), changePassword(screen, "pilot-password", "new-pass1", "new-pass1"))
        assertTrue(screen.isFinishing)
        // After a valid change the screen finishes and the Backend holds exactly one change, whose
        // first part is the pilot's phone number.
        assertEquals("13800000001", backend.passwordChanges.single().first)

        // a refusal (a wrong old password) shows the server's message and keeps the page open; the stand-in
        // can't read the old password (RSA-encrypted for the real server), so the test gives the answer
        backend.route("POST", "ms/ch/modifyUserPassword") { Backend.Reply(200, backend.fail("-102", "old password is wrong")) }
        val again = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.et_password_old).setText("wrong-password")
        again.findViewById<EditText>(R.id.et_password_new).setText("new-pass2")
        again.findViewById<EditText>(R.id.et_password_new2).setText("new-pass2")
        again.findViewById<Button>(R.id.btn_change_password).performClick()
        // The refusal comes as a dialog whose tv_message carries the server's text. The page
        // staying open shows it was not taken as success.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message)?.text == "old password is wrong" }
        assertEquals("old password is wrong", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text)
        assertFalse(again.isFinishing)
    }

    @Test
    fun loggingOutFromTheDrawerClearsTheTokenAndOpensLogin() {
        val main = signInToMain()
        assertTrue(UserTokenImpl.isLogin)

        main.findViewById<TextView>(R.id.tv_logout).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_confirm).performClick()

        assertEquals(LoginActivity::class.java.name, nextScreen()?.component?.className)
        assertFalse(UserTokenImpl.isLogin)
        // The Backend sees one device unbound and a logout request; its request entries start with
        // the method and path.
        assertEquals(1, backend.unboundDevices.size)
        assertTrue(backend.requests.any { it.startsWith("POST ms/auth/logout") })
    }

    @Test
    fun theUpdateCheckOffersANewerVersionForcesOneOrReportsNone() {
        // The as? cast gives null while there is no dialog or the latest is of another kind, so
        // waits on it keep going.
        fun updateDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

        // a newer optional release: offered when the main screen opens, and can be put off
        backend.releases.add(Backend.Release(100000, "9.1", "20M", "faster sync", "https://example.invalid/survey-9.1.apk", "0"))
        // The release is added before sign-in, so the check made when the main screen opens
        // already finds it.
        var main: Activity = signInToMain()
        idleUntil { updateDialog() != null }
        assertTrue(shadowOf(updateDialog()).message.contains("9.1"))
        assertTrue(shadowOf(updateDialog()).isCancelable)

        // a forced release can't be dismissed
        backend.releases.add(Backend.Release(100001, "9.2", "21M", "must have", "https://example.invalid/survey-9.2.apk", "1"))
        // Clearing the dialogs makes updateDialog wait for a new one instead of returning the 9.1
        // dialog. Tapping the version line starts a check by hand.
        ShadowDialog.reset()
        main.findViewById<TextView>(R.id.tv_version).performClick()
        idleUntil { updateDialog() != null }
        assertTrue(shadowOf(updateDialog()).message.contains("9.2"))
        assertFalse(shadowOf(updateDialog()).isCancelable)

        // nothing newer: a manual check says so
        backend.releases.clear()
        ShadowDialog.reset()
        // The condition never holds, so this runs the whole budget of 100 turns and ten seconds.
        // Work left from the forced check runs out before the next click.
        idleUntil { false }
        main.findViewById<TextView>(R.id.tv_version).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.soft_update_no) }
        assertEquals(app.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast())

        // the update screen hands the release's file to Android's download manager
        UpdateActivity.launch(main, "9.1", "https://example.invalid/survey-9.1.apk", "faster sync")
        main = Robolectric.buildActivity(UpdateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The update screen stores the download manager's id for its request under
        // KEY_NAME_DOWNLOAD_ID, which leads back to the enqueued request.
        val id = PreferencesUtils.getLong(app, UpdateActivity.KEY_NAME_DOWNLOAD_ID)
        assertEquals("https://example.invalid/survey-9.1.apk", shadowOf(downloads.getRequest(id)).uri.toString())
        assertEquals("faster sync", main.findViewById<TextView>(R.id.tvUpdateDetail).text.toString())

        // the downloaded package reaches the installer as a readable content address, not a file address
        val apk = File(Environment.getExternalStorageDirectory(), "${Environment.DIRECTORY_DOWNLOADS}/survey-v9.1.apk")
        assertTrue(UpdateActivity.install(app, apk.path))
        val installer = shadowOf(app).nextStartedActivity
        assertEquals("content", installer.data!!.scheme)
        // The masked value is non-zero only when the read-grant flag is set, which lets the
        // installer open the content address.
        assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
