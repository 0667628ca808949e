/*
 * Checks the speech module on its own. After TTSSpeech.init reports ready, speaking one sentence
 * sends it to the local speech cloud, stores the returned audio under the engine's cache folder
 * and starts the engine's media player. Storage, the media player and the cloud are set up first
 * and torn down in finally.
 */
package com.galronix.moudle.tts

import android.os.Environment
import android.os.Looper
import com.galronix.moudle.tts.engine.aws.AwsEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import standin.SpeechCloud
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TTSSpeechTest {

    private fun waitFor(condition: () -> Boolean) {
        // Allows up to 200 rounds. Each round runs the main looper's pending tasks, returns as
        // soon as the condition holds, and otherwise sleeps 25 ms. On timeout it returns quietly,
        // so the assertions that follow report the failure.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun promptsAreSynthesizedCachedAndPlayed() {
        // the phone's shared storage, with the engine's cache folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(AwsEngine.SURVEY_PATH).mkdirs()
        // the phone's media player plays whatever the engine hands it
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val cloud = SpeechCloud().start()
        try {
            var ready = false
            TTSSpeech.init(RuntimeEnvironment.getApplication()) { ready = true }
            // speak is called only after the init callback has set ready, or after waitFor gives
            // up.
            waitFor { ready }
            TTSSpeech.speak("Border point saved")
            waitFor { cloud.spoken.isNotEmpty() && shadowOf(AwsEngine.mediaPlayer).state == ShadowMediaPlayer.State.STARTED }

            assertEquals(listOf("Border point saved"), cloud.spoken)
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AwsEngine.mediaPlayer).state)
            // The cached file is named by the text's String.hashCode with an .mp3 suffix, and it
            // must not be empty.
            assertTrue(File(AwsEngine.SURVEY_PATH, "${"Border point saved".hashCode()}.mp3").length() > 0)
        } finally {
            // Runs even when an assertion fails, so the engine and the cloud are always shut down.
            TTSSpeech.destroy()
            cloud.stop()
        }
    }
}
