/*
 * Checks two things about the map. First, signing in leads to the main screen, whose WebView loads
 * the survey page bundled in the app's map assets. Second, the map picked in the drawer becomes
 * the tile source of a map page opened later. The second test picks a map in the drawer dialog,
 * opens the calibrate screen for a three-point field, and runs its page in PageHost to read what
 * the page got from the app's bridge.
 */
package com.galronix.app.survey.main.map

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.calibrate.CalibrateActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Backend

/** The main screen's map page, and the drawer's map choice as the map pages' tile source. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class MapPageLoadTest {
    private val backend = Backend()

    @After
    fun tearDown() = backend.stop()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Readies the back end and signs in, then waits up to 100 turns, 20 ms apart, for the activity
     * that the login starts, and returns its intent.
     */
    private fun signIn(): Intent? {
        Pilot.ready(backend)
        Pilot.logIn()
        var next: Intent? = null
        // The intent is taken from the application's shadow, because Robolectric records started
        // activities instead of launching them.
        waitFor(turns = 100, pause = 20) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun theMainScreenLoadsTheSurveyMap() {
        val next = signIn()
        assertEquals(MainActivity::class.java.name, next?.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val webView = main.findViewById<WebView>(R.id.webView)
        assertEquals(SurveyJsApi.SURVEY_PAGE, shadowOf(webView).lastLoadedUrl)
        // The page is loaded from the bundled asset, so the asset must ship in the map folder.
        assertTrue(app.assets.list("map")!!.contains("Survey.html"))
    }

    @Test
    fun theMapChosenInTheDrawerIsTheTileSourceOfTheMapsOpenedNext() {
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup().get()
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        // Item 4 is the map choice, and the wait covers the drawer laying out that row.
        waitFor { menu.childCount > 4 }
        menu.getChildAt(4).performClick()
        // Selects the rbtnm option and confirms it; this choice is what the calibrate page must
        // see later.
        ShadowDialog.getLatestDialog().apply { findViewById<RadioButton>(R.id.rbtnm).performClick(); findViewById<Button>(R.id.btn_confirm).performClick() }
        // Three border points, given as latitude and longitude strings, give the calibrate screen
        // a field to show.
        val field = Field2().apply { mapPoint = MapPoint().apply { borderPoint = listOf(listOf("30.5", "114.3"), listOf("30.5", "114.3001"), listOf("30.5001", "114.3")) } }
        CalibrateActivity.launch(main, Require(), field)    // as the toolbar's calibrate item opens it for a field
        val calibrate = Robolectric.buildActivity(CalibrateActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val page = PageHost(calibrate.findViewById(R.id.wv_calibrate))
        // A JSON string value keeps its quotes, and a Mapbox host shows that the choice made in
        // the drawer reached the page.
        assertTrue(page.eval("T.host").startsWith("\"https://api.mapbox.com/"))    // the page asked the bridge as it loaded
        assertEquals("20", page.eval("T.max"))
    }
}
