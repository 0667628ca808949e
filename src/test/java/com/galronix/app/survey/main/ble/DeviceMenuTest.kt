/*
 * Runs the main screen with a connected device and checks that pairing sent a pair request, then
 * pushes a new position and expects the map page's WebView to receive it as a JavaScript call
 * carrying that latitude and longitude.
 */
package com.galronix.app.survey.main.ble

import android.webkit.WebView
import android.widget.TextView
import com.galronix.survey.lib.protocol.packet.app.PairRequestPacketImpl
import com.galronix.app.survey.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.SurveyDevice
import kotlinx.coroutines.isActive

/** The main screen's device menu connects and pairs the stand-in device, whose position reaches the map page. */
class DeviceMenuTest : DeviceJobs() {

    @Test
    fun deviceMenuConnectsAndPairsTheDevice() {
        // This fix is queued before the screen starts, and the later one differs from it, so the
        // URL check can only match the position sent afterwards.
        device.fixes.add(SurveyDevice.Fix(31.2304, 121.4737))
        val main = mainWithDevice()
        assertTrue(device.isConnected && device.received.any { it is PairRequestPacketImpl })
        // Waits for the survey label to fill in before any position is sent.
        loop { main.findViewById<TextView>(R.id.tvSurvey).text.startsWith("42(") }

        device.sendPosition(SurveyDevice.Fix(31.2311, 121.4745))
        val web = shadowOf(main.findViewById<WebView>(R.id.webView))
        // The coordinates reach the page as JSON inside a javascript: URL, so their digits must
        // match the sent fix exactly.
        loop { web.lastLoadedUrl == "javascript:locationSurveyDevice('{\"latitude\":31.2311,\"longitude\":121.4745}')" }
        assertTrue(main.isActive)
    }
}
