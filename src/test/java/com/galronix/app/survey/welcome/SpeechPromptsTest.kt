/*
 * Runs the app from its launcher screen to the main screen under Robolectric and checks what it
 * speaks. The welcome activity starts the login activity, and logging in with the pilot's phone
 * and password starts the main activity. Each next activity is built from the intent that the
 * previous one started. A local speech cloud records every text it is asked to synthesise. The
 * test waits until the cloud has received all of the app's prompt strings, then taps the first
 * drawer row and waits for the not-connected device prompt while the engine's media player is
 * playing.
 */
package com.galronix.app.survey.welcome

import android.content.Intent
import android.os.Environment
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.waitFor
import com.galronix.moudle.tts.engine.aws.AwsEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import standin.Backend
import standin.SpeechCloud
import java.io.File

/** The app's spoken prompts: the launcher starts the speech engine, the main screen caches its prompts and speaks the device prompt. */
@RunWith(RobolectricTestRunner::class)
class SpeechPromptsTest {
    // The speech cloud takes port 443, so the back-end stand-in leaves the correction-account server out.
    private val backend = Backend(listOf(18080, 28080, 38080, 28180, 48080))
    private val cloud = SpeechCloud()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Both servers are stopped after each test, whether it passed or failed.
        backend.stop()
        cloud.stop()
    }

    private fun idle(seconds: Int, done: () -> Boolean) {
        // Each second of waiting is ten turns with a pause of 100, so idle(10) gives waitFor 100
        // turns.
        waitFor(turns = seconds * 10, seconds = 0, pause = 100, done = done)
    }

    private fun nextScreen(): Intent {
        var next: Intent? = null
        // Each call takes the next intent from Robolectric's record of started activities. If none
        // appears within the wait, next stays null and the !! below throws.
        idle(10) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun theMainScreenCachesItsPromptsAndSpeaksTheDevicePrompt() {
        Pilot.ready(backend)
        cloud.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(AwsEngine.SURVEY_PATH).mkdirs()
        // Every media source the engine hands the shadow player gets a 60-second duration, so the
        // player can be prepared and started instead of failing on unknown media.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }

        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val login = Robolectric.buildActivity(LoginActivity::class.java, nextScreen()).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText(Pilot.PHONE)
        login.findViewById<EditText>(R.id.etPassword).setText(Pilot.PASSWORD)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextScreen()).setup().get()
        // The prompts are the app's own list of string resources, resolved to text and reduced to
        // a set, so a duplicate counts once.
        val prompts = app.getSpeechPrompts()
        // The wait allows 600 turns. The assertion after it fails the test if any prompt never
        // reached the cloud.
        idle(60) { cloud.spoken.containsAll(prompts) }
        assertTrue(cloud.spoken.containsAll(prompts))

        // No survey device is connected: the device menu says so.
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        // The first row is clicked only once the drawer menu has laid out at least one child.
        idle(10) { menu.childCount > 0 }
        menu.getChildAt(0).performClick()
        val prompt = app.getString(R.string.tts_not_connected_mapping_device)
        // Both conditions are awaited together: the text reaching the cloud and the player being
        // in STARTED.
        idle(10) { prompt in cloud.spoken && shadowOf(AwsEngine.mediaPlayer).state == ShadowMediaPlayer.State.STARTED }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AwsEngine.mediaPlayer).state)
        assertTrue(prompt in cloud.spoken)
    }

    private fun android.app.Application.getSpeechPrompts() =
        (this as com.galronix.app.survey.App).getSpeechContentList().map { getString(it) }.toSet()
}
