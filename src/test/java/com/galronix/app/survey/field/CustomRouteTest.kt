/*
 * Runs a custom route end to end on MapScreen. Two points are set by hand, and the line count and
 * spray width are entered on step two. The saved params, the page's area call and the uploaded
 * payload are then checked against the stored field.
 */
package com.galronix.app.survey.field

import android.widget.EditText
import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.R
import com.galronix.app.survey.field.customize.CustomizeStepOneFragment
import com.galronix.app.survey.field.customize.CustomizeStepTwoFragment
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

/** A custom route the server holds, opened from the field list and drawn by hand on the main screen's map. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class CustomRouteTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aCustomRouteRunsItsLinesFromTwoPoints() {
        val field = screen.openByHand(CHType.CH_CUSTOMIZE)
        screen.click(R.id.mAddPoint)
        // Moves the position before the second point, so the two points don't fall together as
        // they do in CustomRouteTooCloseTest.
        screen.at(100.0)
        screen.click(R.id.mAddPoint)
        assertEquals(2, screen.params(field).list.size)
        screen.click(R.id.mConfirm)

        // Confirming step one must bring up step two before its fields can be filled.
        screen.loop { screen.shown(CustomizeStepTwoFragment::class.java) }
        screen.view<EditText>(R.id.etNum).setText("3")
        screen.view<EditText>(R.id.etSpray).setText("3.0")
        screen.click(R.id.mPreview)
        screen.click(R.id.mConfirm)

        screen.loop { screen.shown(PlotListFragment::class.java) }
        val params = screen.params(field)
        // Eight is A and B plus six more, two for each of the three lines entered.
        assertEquals(8, params.routeList.size)               // A, B and three lines more
        assertEquals(4, params.borderList.size)
        // The last argument list the page received for responseCustomAPArea must be the saved
        // fieldArea alone.
        assertEquals(screen.page!!.last("responseCustomAPArea"), listOf(screen.saved(field).fieldArea))
        assertEquals(null, screen.main.supportFragmentManager.findFragmentByTag(CustomizeStepOneFragment::class.java.name))
        // uploaded from the list, the server keeps the field as it is saved
        val sent = screen.upload(field)
        // chType goes out as the field's ch_type in text form, and paramJson goes out exactly as
        // saved.
        assertEquals(listOf("${field.ch_type}", screen.saved(field).paramJson), listOf(sent["chType"], sent["paramJson"]))
    }
}
