package com.galronix.app.survey.field

import android.view.View
import android.widget.EditText
import com.android.lib.ble.bean.CHType
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.field.abmode.QuickStepOneFragment
import com.galronix.app.survey.field.abmode.QuickStepTwoFragment
import com.galronix.app.survey.field.list.PlotListFragment
import com.galronix.app.survey.main.map.MapScreen
import com.galronix.app.survey.main.map.RecordingWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Backend

/** An AB quick field the server holds, opened from the field list and drawn by hand on the main screen's map (one class a test: the app's singletons live for a process). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class QuickFieldTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aQuickFieldGrowsFromTwoPointsByTheDistanceAndSide() {
        val field = screen.openByHand(CHType.CH_QUICK)
        screen.click(R.id.layoutA)
        screen.at(100.0)
        screen.click(R.id.layoutB)
        assertEquals(2, screen.params(field).abPoint!!.pointB!!.split(",").size)
        screen.click(R.id.btnConfirm)

        screen.loop { screen.shown(QuickStepTwoFragment::class.java) }
        screen.view<EditText>(R.id.etDistance).setText("20")
        screen.view<View>(R.id.btnRight).performClick()
        screen.click(R.id.mPreview)
        assertEquals(listOf("3.00"), screen.page!!.last("responseABArea"))     // 100 m by 20 m
        screen.click(R.id.btnConfirm)

        screen.loop { screen.shown(PlotListFragment::class.java) }
        val params = screen.params(field)
        assertEquals(1, params.expandDirection)
        assertEquals(20, params.expandDistance)
        val b = params.borderList
        assertEquals(20.0, PositionUtil.getDistance(b[1].getyPoint(), b[1].getxPoint(), b[2].getyPoint(), b[2].getxPoint()), 0.05)
        assertEquals("3.00", screen.saved(field).fieldArea)
        assertEquals(null, screen.main.supportFragmentManager.findFragmentByTag(QuickStepOneFragment::class.java.name))
        // uploaded from the list, the server keeps the field as it is saved
        val sent = screen.upload(field)
        assertEquals(listOf("${field.ch_type}", screen.saved(field).paramJson), listOf(sent["chType"], sent["paramJson"]))
    }
}
