package com.galronix.app.survey.dgps

import com.galronix.app.dgps.DGPSConfig
import com.galronix.library.qx.sdk.QXStateHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DgpsStore
import standin.NtripCaster
import standin.standInAddress

/** RTCM from the QX cloud goes through the app to the connected survey device; the screen shows its status. */
@RunWith(RobolectricTestRunner::class)
class QxCloudSourceTest : DgpsAppHarness() {
    @Test
    fun qxCloudRtcmReachesTheDevice() {
        val caster = NtripCaster(0, "RTCM32", "K1", "S1", listOf(rtcm.toByteArray()))
        System.setProperty("wz.rtcm.caster", "${standInAddress().hostAddress}:${caster.port}")
        backend.dgps.qxAccounts.add(DgpsStore.QxAccount("K1", "S1", "D1", "T1"))
        connectDevice(signedInMain())
        rtcmReachesTheDevice()
        assertEquals(DGPSConfig.imei, backend.dgps.qxAccounts[0].holder)
        screenShowing(QXStateHelper.getStateMessage(1021, app))
        caster.close()
    }
}
