package com.galronix.app.survey.main.map

import android.os.Looper
import android.webkit.WebView
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.jsapi.SurveyJsApi
import com.galronix.app.survey.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapPageLoadTest {
    private val backend = Backend()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theMainScreenLoadsTheSurveyMap() {
        Pilot.ready(backend)
        val app = RuntimeEnvironment.getApplication()
        Pilot.logIn()
        var next = shadowOf(app).nextStartedActivity
        for (i in 0 until 100) {
            if (next != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(app).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val webView = main.findViewById<WebView>(R.id.webView)
        assertEquals(SurveyJsApi.SURVEY_PAGE, shadowOf(webView).lastLoadedUrl)
        assertTrue(app.assets.list("map")!!.contains("Survey.html"))
    }
}
