/*
 * Opens an RTK field on the map screen and taps the survey-mode tool, expecting the RTK warning
 * toast, the presenter still in survey mode and the page's drawing state inactive.
 */
package com.galronix.app.survey.main.map

import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.R
import com.galronix.app.survey.enums.MapMenuType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Backend

/** An RTK-surveyed field's border comes from the device only: the toolbar refuses hand-drawing. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class HandDrawRefusedTest {
    private val backend = Backend()
    /**
     * MapScreen handles sign-in, the map page and the phone's position for this test.
     */
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun anRtkFieldStaysInSurveyMode() {
        screen.start().openField(CHType.CH_RTK)
        screen.tool(MapMenuType.SURVEY_MODE)
        assertEquals(screen.app.getString(R.string.tts_rtk_warn), ShadowToast.getTextOfLatestToast())
        assertEquals(true, screen.main.mainViewModel.mainPresenter.mapMenuMode.isSurveyMode)
        // eval returns the page's value as JSON text, hence the string "false" rather than a
        // Boolean.
        assertEquals("false", screen.page!!.eval("S.active"))
    }
}
