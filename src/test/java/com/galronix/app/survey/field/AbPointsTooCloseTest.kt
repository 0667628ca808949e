/*
 * Checks that quick AB mode refuses a point B taken where A stands. With the map screen started
 * and the survey tool chosen, A and B are tapped with no move in between. The test then expects
 * the too-close toast, step one's confirm still invisible and B's undo gone.
 */
package com.galronix.app.survey.field

import android.view.View
import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.R
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.field.abmode.QuickStepOneFragment
import com.galronix.app.survey.main.map.MapScreen
import com.galronix.app.survey.main.map.RecordingWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Backend

/** An AB line needs two points apart: B where A stands is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class AbPointsTooCloseTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun pointBOnTopOfAIsRefused() {
        screen.start().openField(CHType.CH_QUICK)
        screen.tool(MapMenuType.SURVEY_MODE)
        // Nothing moves the position between these two clicks, so B falls on A.
        screen.click(R.id.layoutA)
        screen.click(R.id.layoutB)
        assertEquals(screen.app.getString(R.string.ab_too_close), ShadowToast.getTextOfLatestToast())
        val step = screen.main.supportFragmentManager.findFragmentByTag(QuickStepOneFragment::class.java.name)!!.requireView()
        assertEquals(View.INVISIBLE, step.findViewById<View>(R.id.btnConfirm).visibility)
        assertEquals(View.GONE, step.findViewById<View>(R.id.layoutRepealB).visibility)
    }
}
