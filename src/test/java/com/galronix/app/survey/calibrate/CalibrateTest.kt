/*
 * Builds a 10 m square at the phone's position, opens it and starts CalibrateActivity from the map
 * menu. The phone then stands 2 m north and that corner is measured again. The page's calibration
 * reply, the correction saved with the field and the field's moved border are all checked against
 * 2 m in degrees of latitude.
 */
package com.galronix.app.survey.calibrate

import android.webkit.WebView
import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.main.map.MapModelImp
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

/** A field's border is calibrated against a point measured again on the ground. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class CalibrateTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aRemeasuredCornerMovesTheFieldAndKeepsTheCorrection() {
        screen.start()
        // a 10 m square whose first corner is where the phone stands
        val m = 1 / 111319.49
        val (lat, lng) = MapModelImp.mLatLng.let { it.latitude!! to it.longitude!! }
        // Each (north, east) offset in metres becomes degrees. North is multiplied by m, and east
        // by m divided by cos(lat), since a degree of longitude shrinks with latitude: at 60° cos
        // is 0.5, so 10 m east is 20 * m.
        val square = listOf(0 to 0, 0 to 10, 10 to 10, 10 to 0).map { (n, e) -> listOf("${lat + n * m}", "${lng + e * m / Math.cos(Math.toRadians(lat))}") }
        val field = screen.openField(CHType.CH_COMMON, MapPoint().apply { borderPoint = square })
        screen.main.mainViewModel.mainPresenter.mapMenuMode.onMapMenuItemClick(MapMenuType.CALIBRATE)

        val calibrate = Robolectric.buildActivity(CalibrateActivity::class.java, shadowOf(screen.app).nextStartedActivity).setup().get()
        val page = PageHost(calibrate.findViewById<WebView>(R.id.wv_calibrate))
        screen.page = page
        screen.front = calibrate
        screen.at(2.0)                                           // 2 m north of the first corner
        // Waits until the page holds all four corners and a location matching the phone's
        // latitude, so the point tapped next is the moved one.
        screen.loop { page.eval("C.border.length") == "4" && Math.abs(page.eval("C.location ? C.location[0] : 0").toDouble() - MapModelImp.mLatLng.latitude!!) < 1e-9 }
        screen.click(R.id.layout_btn_point)
        screen.click(R.id.btn_calibrate_start)
        // The page's reply to the calibration request carries correctNumX, the north shift in
        // degrees: 2 m gives 2 * m.
        assertEquals(2 * m, org.json.JSONObject(page.last("responseCalibrationInfo")!![0]).getDouble("correctNumX"), 1e-8)

        screen.click(R.id.mBack)                                 // use the correction
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_confirm).performClick()
        screen.loop { calibrate.isFinishing }
        // The correction is saved as "x|y", here 2 * m north and nothing east.
        val (x, y) = screen.saved(field).correctValue!!.split("|").map { it.toDouble() }
        assertEquals(2 * m, x, 1e-8)
        assertEquals(0.0, y, 1e-8)
        val moved = (screen.main.supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name) as PlotDetailFragment).field2!!.mapPoint.borderPoint
        assertEquals(lat + 2 * m, moved[0][0].toDouble(), 1e-9)
    }
}
