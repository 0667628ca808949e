/*
 * Checks the ranging tool on the map screen from end to end: two anchor clicks with a move of 1500
 * between them must show 1.50 km, the clear item must reset it to 0.00 km, and closing must remove
 * the ranging fragment and leave the page's S.ranging at false.
 */
package com.galronix.app.survey.main.map

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.main.ranging.RangingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Backend

/** Ranging from the main screen's toolbar. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class RangingTest {
    private val backend = Backend()
    private val screen = MapScreen(backend)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun rangingMeasuresThePathWalkedBetweenAnchors() {
        screen.start().tool(MapMenuType.RANGING)
        val menu = screen.view<RecyclerView>(R.id.recyclerview)
        menu.getChildAt(1).performClick()                          // anchor
        // Moves the position between the two anchor clicks; the assertion below expects these 1500
        // to read as "1.50 km", so the distance text is in kilometres with two decimals.
        screen.at(1500.0)
        menu.getChildAt(1).performClick()
        screen.loop { true }
        assertEquals("1.50 km", screen.view<TextView>(R.id.tv_distance).text.toString())
        menu.getChildAt(0).performClick()                          // clear
        screen.loop { true }
        assertEquals("0.00 km", screen.view<TextView>(R.id.tv_distance).text.toString())

        screen.click(R.id.image_close)
        assertEquals(null, screen.main.supportFragmentManager.findFragmentByTag(RangingFragment::class.java.name))
        // eval first pumps any queued "javascript:" URLs into the page, so the state read here
        // already reflects the close.
        assertEquals("false", screen.page!!.eval("S.ranging"))
    }
}
