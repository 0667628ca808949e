package com.galronix.app.survey.main.ble

import com.galronix.app.survey.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** Device info and status: with the device connected, the drawer's device item opens its info screen. */
class SurveyInfoTest : DeviceJobs() {
    @Test
    fun theDeviceItemOpensTheDevicesInfoAndStatus() {
        val info = deviceInfo(mainWithDevice())
        loop { info.items[4].itemValue == "87%" }
        assertEquals(listOf("EAVSVY012400042", "1.2.3", app.getString(R.string.single_survey)),
            listOf(info.items[0].itemValue, info.items[7].itemValue, info.items[3].itemValue))
        assertEquals("5" + app.getString(R.string.hour) + "0" + app.getString(R.string.minute), info.items[5].itemValue)
    }
}
