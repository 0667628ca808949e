package com.galronix.app.survey.main.map

import android.os.Environment
import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.R
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.moudle.tts.TTSSpeech
import com.galronix.moudle.tts.engine.aws.AwsEngine
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import standin.Backend
import standin.SpeechCloud
import java.io.File

/** No-fly zones near a field: drawn on the map page, and a border surveyed into one is warned of. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class NoFlyZoneMapTest {
    // 443 is the speech cloud's here
    private val backend = Backend(listOf(18080, 28080, 38080, 28180, 48080))
    private val screen = MapScreen(backend)
    private val cloud = SpeechCloud()

    @After
    fun tearDown() {
        backend.stop()
        cloud.stop()
    }

    @Test
    fun aFieldSurveyedInANoFlyZoneShowsItAndWarns() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(AwsEngine.SURVEY_PATH).mkdirs()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        cloud.start()
        TTSSpeech.init(screen.app)
        // a circle of 30 m around the start, its centre in WGS-84, and one 20 km off that the app is not sent
        listOf("30.5,114.3", "30.68,114.3").forEach { centre ->
            backend.noFlyZones.zones.add(JsonObject().apply {
                addProperty("shape", 1); addProperty("coordinates", centre); addProperty("coordinatesType", 1)
                addProperty("radius", 30.0); addProperty("warnDistance", 20.0)
            })
        }
        screen.start().openField(CHType.CH_COMMON)
        screen.loop { screen.page!!.eval("S.noFly.length") == "1" }
        assertEquals("30", screen.page!!.eval("S.noFly[0].radius"))

        screen.tool(MapMenuType.SURVEY_MODE)
        listOf(-50.0, 50.0, 0.0).forEach { north ->
            screen.at(north)
            screen.click(R.id.ll_record)
        }
        val warning = screen.app.getString(R.string.in_no_fly_zone)
        screen.loop { cloud.spoken.contains(warning) }
    }
}
