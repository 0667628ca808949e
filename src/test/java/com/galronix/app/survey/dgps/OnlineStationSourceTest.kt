package com.galronix.app.survey.dgps

import android.widget.ListView
import android.widget.TextView
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.survey.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DgpsDataServer
import standin.DgpsStore

/**
 * Online mode chosen on the base-station screen: the station picked from the list sends RTCM, which goes
 * through the app to the connected survey device, and the screen shows the station and its link.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineStationSourceTest : DgpsAppHarness() {
    @Test
    fun onlineStationRtcmReachesTheDevice() {
        val station = DgpsDataServer(listOf(rtcm.toByteArray()))
        backend.dgps.stations.add(DgpsStore.Station(7, "BS7", "AA:BB", 35.7, 139.7, "dgps.vendor.example:48080", station.port))
        backend.dgps.bsStatus[7] = JsonObject().apply { addProperty("type_name", "GS-100"); addProperty("base_name", "BS7") }
        connectDevice(signedInMain())
        val screen = screenShowing(app.getString(R.string.qx_mode))
        chooseMode(screen, 1)
        val list = dialogWith(R.id.lv_basestation).findViewById<ListView>(R.id.lv_basestation)
        loop { list.adapter.count > 0 }
        // the station is some 5.9 km from the phone, shown in metres
        assertEquals(5860.0, list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tvDistance).text.removeSuffix("m").toString().toDouble(), 20.0)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals(DGPSConfig.imei, station.imei.take())
        rtcmReachesTheDevice()
        loop { texts(screen.window.decorView).containsAll(listOf("GS-100", "BS7", app.getString(R.string.dgps_state_connected))) }
        station.close()
    }
}
