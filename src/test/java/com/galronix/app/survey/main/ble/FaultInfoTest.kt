package com.galronix.app.survey.main.ble

import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import standin.DeviceStore

/** Device faults: the dictionary comes with the main screen, a fault is reported to the back end and listed with its text. */
class FaultInfoTest : DeviceJobs() {
    @Test
    fun deviceFaultsAreReportedAndShownFromTheDictionary() {
        backend.devices.faults.add(DeviceStore.Fault("2-003", "天线故障", "Antenna fault"))
        mainWithDevice()
        loop { SPUtils.getInstance().getString("faultDict").orEmpty().contains("2-003") }
        val faults = Robolectric.buildActivity(FaultInfoActivity::class.java).setup().get()
        device.sendFault(mapOf(2 to listOf(3)))
        loop { faults.items.isNotEmpty() && backend.devices.statusReports.isNotEmpty() }
        assertEquals("Antenna fault", faults.items.single().faultDetail)
        val report = backend.devices.statusReports.single()
        assertEquals("SVY", report["bizType"].asString)
        assertTrue(report["extraInfo"].asString.contains("2-003"))
    }
}
