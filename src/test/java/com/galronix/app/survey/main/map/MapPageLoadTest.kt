package com.galronix.app.survey.main.map

import android.content.Intent
import android.webkit.WebView
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.jsapi.SurveyJsApi
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.waitFor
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
        var next: Intent? = null
        waitFor(turns = 100, pause = 20) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next?.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val webView = main.findViewById<WebView>(R.id.webView)
        assertEquals(SurveyJsApi.SURVEY_PAGE, shadowOf(webView).lastLoadedUrl)
        assertTrue(app.assets.list("map")!!.contains("Survey.html"))
    }
}
