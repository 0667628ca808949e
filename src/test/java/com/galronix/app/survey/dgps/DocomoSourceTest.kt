package com.galronix.app.survey.dgps

import android.widget.Button
import android.widget.EditText
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.NtripCaster

/** RTCM from the Docomo caster goes through the app to the connected survey device; the screen shows the link. */
@RunWith(RobolectricTestRunner::class)
class DocomoSourceTest : DgpsAppHarness() {
    @Test
    fun docomoRtcmReachesTheDevice() {
        val caster = NtripCaster(2101, "RRSGD", "user1", "pass1", listOf(rtcm.toByteArray()))
        try {
            val main = signedInMain()
            // This build's mode list (version type 13) offers no Docomo row; the mode is stored as a type 11 build's list stores it.
            DGPSManager.setCurrentDGPSModel(app, 3)
            connectDevice(main)
            val dialog = dialogWith(R.id.etUserId)
            dialog.findViewById<EditText>(R.id.etUserId).setText("user1")
            dialog.findViewById<EditText>(R.id.etPassword).setText("pass1")
            dialog.findViewById<Button>(R.id.btn_confirm).performClick()
            rtcmReachesTheDevice()
            val shown = texts(screenShowing(app.getString(R.string.docomo_bs)).window.decorView)
            assertTrue(shown.contains(app.getString(R.string.dgps_state_connected)))
        } finally {
            caster.close()
        }
    }
}
