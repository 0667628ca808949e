/*
 * Checks that a second custom-route point taken at the first one's position is dropped. The toast
 * appears, the stored params and the page's point array fall back to one point, and step one's
 * confirm stays hidden.
 */
package com.galronix.app.survey.field

import android.view.View
import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ABParams
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.field.customize.CustomizeStepOneFragment
import com.galronix.app.survey.main.map.MapScreen
import com.galronix.app.survey.main.map.RecordingWebView
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Backend

/** A custom route's second point within a metre of the first is dropped again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class CustomRouteTooCloseTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aSecondPointOnTopOfTheFirstIsDropped() {
        val field = screen.start().openField(CHType.CH_CUSTOMIZE)
        screen.tool(MapMenuType.SURVEY_MODE)
        screen.click(R.id.mAddPoint)
        // Nothing moves the position between the two taps, so the second point lands on the first.
        screen.click(R.id.mAddPoint)
        assertEquals(screen.app.getString(R.string.route_too_close), ShadowToast.getTextOfLatestToast())
        // Polled rather than asserted at once: the saved field's paramJson is parsed again on each
        // turn until its list holds one point.
        screen.loop { Gson().fromJson(screen.saved(field).paramJson, ABParams::class.java).list.size == 1 }
        // eval returns the page's value as a string.
        assertEquals("1", screen.page!!.eval("S.ap.length"))
        val step = screen.main.supportFragmentManager.findFragmentByTag(CustomizeStepOneFragment::class.java.name)!!.requireView()
        assertEquals(View.GONE, step.findViewById<View>(R.id.mConfirm).visibility)
    }
}
