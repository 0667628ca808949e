/*
 * Opens a plain field on the map screen and taps three toolbar buttons in turn, checking each
 * against the page's S state and the app's own flags. Centring moves the page centre to the device
 * position, survey mode switches to hand-drawing and back, and distance visibility shows the
 * border distances and marks its menu item selected.
 */
package com.galronix.app.survey.main.map

import com.android.lib.ble.bean.CHType
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.manager.MapMenuManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Backend

/** The map toolbar on a field: centre, survey or hand-draw mode, border distances. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class MapToolbarTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theToolbarCentresSwitchesToHandDrawingAndShowsDistances() {
        screen.start().openField(CHType.CH_COMMON)
        // Moves the centre away first, so that the equality after LOC_CENTER proves the button
        // moved it.
        screen.page!!.eval("S.center = [0, 0]")
        screen.tool(MapMenuType.LOC_CENTER)
        assertEquals(screen.page!!.eval("S.device"), screen.page!!.eval("S.center"))

        // The first tap leaves survey mode for hand-drawing and makes the page's drawing active,
        // and the second tap reverses both.
        screen.tool(MapMenuType.SURVEY_MODE)
        assertEquals(false, screen.main.mainViewModel.mainPresenter.mapMenuMode.isSurveyMode)
        assertEquals("true", screen.page!!.eval("S.active"))
        screen.tool(MapMenuType.SURVEY_MODE)
        assertEquals(true, screen.main.mainViewModel.mainPresenter.mapMenuMode.isSurveyMode)
        assertEquals("false", screen.page!!.eval("S.active"))

        screen.tool(MapMenuType.DISTANCE_VISIBLE)
        assertEquals("true", screen.page!!.eval("S.showDistance"))
        // The menu manager's shared list must mark the item selected, not only the page.
        assertTrue(MapMenuManager.mMenuList.first { it.type == MapMenuType.DISTANCE_VISIBLE }.isSelected)
    }
}
