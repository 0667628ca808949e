package com.galronix.app.survey.dgps

import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.survey.R
import com.galronix.library.qx.sdk.QXStateHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DgpsStore
import standin.NtripCaster
import standin.standInAddress

/** Cloud mode chosen on the base-station screen: RTCM from the QX cloud goes through the app to the connected survey device, and the screen shows its status. */
@RunWith(RobolectricTestRunner::class)
class QxCloudSourceTest : DgpsAppHarness() {
    @Test
    fun qxCloudRtcmReachesTheDevice() {
        val caster = NtripCaster(0, "RTCM32", "K1", "S1", listOf(rtcm.toByteArray()))
        System.setProperty("wz.rtcm.caster", "${standInAddress().hostAddress}:${caster.port}")
        connectDevice(signedInMain()) // the cloud mode finds no account yet
        backend.dgps.qxAccounts.add(DgpsStore.QxAccount("K1", "S1", "D1", "T1"))
        val screen = screenShowing(app.getString(R.string.qx_mode))
        chooseMode(screen, 2)
        rtcmReachesTheDevice()
        assertEquals(DGPSConfig.imei, backend.dgps.qxAccounts[0].holder)
        loop { texts(screen.window.decorView).contains(QXStateHelper.getStateMessage(1021, app)) }
        caster.close()
    }
}
