/*
 * Runs calibration through MapScreen. The field is opened, and the calibrate menu item starts
 * CalibrateActivity, whose WebView becomes the page the checks read. Starting with no point tapped
 * shows no result. Backing out through the confirm dialog leaves the saved field without a
 * correction value.
 */
package com.galronix.app.survey.calibrate

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.main.map.MapScreen
import com.galronix.app.survey.main.map.PageHost
import com.galronix.app.survey.main.map.RecordingWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Backend

/** Calibrating with no point measured again finds no correction and leaves the field as it was. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class CalibrateNothingMeasuredTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun withoutRemeasuredPointsNothingIsApplied() {
        screen.start()
        val square = listOf(listOf("30.5", "114.3"), listOf("30.5", "114.3001"), listOf("30.5001", "114.3001"))
        val field = screen.openField(CHType.CH_COMMON, MapPoint().apply { borderPoint = square })
        screen.main.mainViewModel.mainPresenter.mapMenuMode.onMapMenuItemClick(MapMenuType.CALIBRATE)
        val calibrate = Robolectric.buildActivity(CalibrateActivity::class.java, shadowOf(screen.app).nextStartedActivity).setup().get()
        screen.page = PageHost(calibrate.findViewById<WebView>(R.id.wv_calibrate))
        screen.front = calibrate
        // Waits until the page's C.border has the field's three points, so the border has reached
        // the calibrate page before start is tapped.
        screen.loop { screen.page!!.eval("C.border.length") == "3" }

        // No point was tapped, so starting has nothing to compare and the done panel stays hidden.
        screen.click(R.id.btn_calibrate_start)
        assertEquals(View.GONE, calibrate.findViewById<View>(R.id.layout_calibrate_done).visibility)
        screen.click(R.id.mBack)
        val ask = ShadowDialog.getLatestDialog()
        // Back asks whether to cancel calibration, and confirming finishes the screen.
        assertEquals(screen.app.getString(R.string.calibrate_cancel), ask.findViewById<TextView>(R.id.tv_message).text.toString())
        ask.findViewById<View>(R.id.btn_confirm).performClick()
        screen.loop { calibrate.isFinishing }
        // A null correctValue means no correction was written for the field.
        assertEquals(null, screen.saved(field).correctValue)
    }
}
