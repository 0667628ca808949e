/*
 * Exercises the base-station screens on top of DgpsAppHarness, which supplies backend, app, loop,
 * texts and the helpers that open screens and dialogs. One test picks a correction mode and checks
 * it is stored, spoken through SpeechCloud and shown. One feeds a status packet from the device
 * into the info rows. One saves a position typed by hand and finds it in the list offered for
 * setting.
 */
package com.galronix.app.survey.dgps

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.service.BSPositionControl
import com.galronix.moudle.tts.TTSSpeech
import com.galronix.moudle.tts.engine.aws.AwsEngine
import com.galronix.survey.lib.protocol.packet.dev.BaseStationOperationStatusPacketImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import standin.Backend
import standin.SpeechCloud
import java.io.File
import java.time.Duration

/** The base-station screen: choosing the correction mode, and saving a base-station position by hand. */
@RunWith(RobolectricTestRunner::class)
class BaseStationScreenTest : DgpsAppHarness() {
    @Test
    fun modeChosenOnTheBaseStationScreenIsStoredSpokenAndShown() {
        // The harness's backend is stopped to free its ports before another is started on a list
        // that leaves 443 to the speech service.
        backend.stop()
        val quiet = Backend(listOf(18080, 28080, 38080, 28180, 48080)) // the speech service takes 443
        Pilot.ready(quiet)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(AwsEngine.SURVEY_PATH).mkdirs()
        // Gives every media source a 500 ms duration and no preparation delay, so the spoken reply
        // can be played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val cloud = SpeechCloud().start()
        try {
            TTSSpeech.init(app) {}
            signedInMain()
            val screen = screenShowing(app.getString(R.string.qx_mode))
            chooseMode(screen, 0)

            val modes = screen.findViewById<RecyclerView>(R.id.rvBaseStationMode)
            loop { texts(modes).contains(app.getString(R.string.offline_model)) && cloud.spoken.contains(app.getString(R.string.enter_offline_mode)) }
            // Choosing the first entry stores model 1, the one the list then names offline_model.
            assertEquals(1, DGPSManager.currentDGPSModel(app))
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clBaseStationSet).visibility)
        } finally {
            cloud.stop()
            quiet.stop()
        }
    }

    @Test
    fun baseStationStatusFromTheDeviceFillsItsRows() {
        connectDevice(signedInMain())
        DGPSManager.setCurrentDGPSModel(app, 1)
        val rows = Robolectric.buildActivity(BaseStationInfoActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvBaseStationInfo)
        // The info screen is ready once it has its ten rows, and only then is the packet sent.
        loop { rows.adapter!!.itemCount == 10 }
        device.send(BaseStationOperationStatusPacketImpl().apply { timeToShutdown = 90; timeToLowPower = 30 })
        // Only laid-out rows have views to read, so each turn scrolls to row 7 until the shutdown
        // value is shown.
        loop { rows.scrollToPosition(7); texts(rows).contains("90m") }
        val shown = texts(rows)
        // texts lists a label before its value, so the value is the entry after the label, shown
        // in minutes with an m suffix.
        assertEquals("90m", shown[shown.indexOf(app.getString(R.string.base_station_time_to_shutdown)) + 1])
        assertEquals("30m", shown[shown.indexOf(app.getString(R.string.base_station_time_to_low_power_warning)) + 1])
    }

    @Test
    fun manualBaseStationPositionIsSavedAndOfferedForSetting() {
        DGPSManager.setCurrentDGPSModel(app, 1)
        val screen = screenShowing(app.getString(R.string.offline_model))
        screen.findViewById<View>(R.id.btManualSetBasestationPos).performClick()
        val manual = dialogWith(R.id.etTag)
        manual.findViewById<EditText>(R.id.etTag).setText("field A")
        manual.findViewById<EditText>(R.id.etLatitude).setText("-")
        manual.findViewById<EditText>(R.id.etLongitude).setText("139.7")
        manual.findViewById<EditText>(R.id.etAltitude).setText("40")
        // a latitude that is no number yet is marked, not saved
        manual.findViewById<Button>(R.id.btn_confirm).performClick()
        // "-" is no number, so confirm marks the latitude field with please_set and saves nothing.
        assertEquals(app.getString(R.string.please_set), manual.findViewById<EditText>(R.id.etLatitude).error?.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        manual.findViewById<EditText>(R.id.etLatitude).setText("35.6")
        manual.findViewById<Button>(R.id.btn_confirm).performClick()
        // Waits for the stored positions to hold this one, with its latitude parsed as 35.6.
        loop { BSPositionControl.listLocalBSPosition().any { it.name == "field A" && it.latitude == 35.6 } }

        screen.findViewById<View>(R.id.btSetBsPos).performClick()
        val list = dialogWith(R.id.rvBSPosition).findViewById<RecyclerView>(R.id.rvBSPosition)
        loop { texts(list).contains("field A") }
    }
}
