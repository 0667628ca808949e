/*
 * Checks the differential-correction client against a local back end, a station data server and
 * NTRIP casters. Listener callbacks are turned into entries of one queue. Tests wait on that queue
 * with await, running the main looper so that callbacks posted there arrive, and they read
 * back-end requests with request. The tests cover the stored correction mode, online stations,
 * cloud accounts (free or held by another device), caster login with GGA upload, the true-position
 * frame and saved base-station positions.
 */
package com.galronix.app.dgps

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.location.LocationManager
import android.os.Looper
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.dgps.docomo.DocomoDGPSService
import com.galronix.app.dgps.protocol.DGPSProtocols
import com.galronix.app.dgps.protocol.SetTruePositionPacket
import com.galronix.app.dgps.protocol.TruePositionPacket
import com.galronix.app.dgps.qx.QXDGPSService
import com.galronix.app.dgps.qx.QXStateMessage
import com.galronix.lib.repository.service.BSPositionService
import com.galronix.library.qx.sdk.QXStateHelper
import io.netty.buffer.Unpooled
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.Backend
import standin.DgpsDataServer
import standin.DgpsStore
import standin.NtripCaster
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DgpsTest {
    /**
     * The Robolectric application, used as the Context for every manager and service call.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Backend()
    /**
     * Callbacks from background threads and the main looper all land here, and await consumes
     * entries in arrival order.
     */
    private val events = LinkedBlockingQueue<Any>()

    // an RTCM 3 message 1005 (station position), with its CRC-24Q
    private val rtcm = "D300133ED7D30202980EDEEF34B4BD62AC0941986F33360B98".chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    /**
     * Only connect, disconnect, data, mode-change and station-info callbacks are recorded. Data
     * arrives as ByteArray and info as the packet object, which await tells apart by type.
     */
    private val listener = object : DGPSListener {
        override fun onDGPSConnecting() {}
        override fun onDGPSReConnecting() {}
        override fun onBaseStationConnected() { events.add("connected") }
        override fun onDGPSFail(e: Throwable) {}
        override fun onDGPSDisconnected(onDisconnectState: Int) { events.add("disconnected:$onDisconnectState") }
        override fun onDGPSDataRecive(datas: ByteArray) { events.add(datas) }
        override fun onDGPSModelChanged(newModel: Int, oldModel: Int?) { events.add("mode:$newModel<-$oldModel") }
        override fun onDGPSWriteTimeout() {}
        override fun onDGPSReadTimeout() {}
        override fun onBaseStationInfoRecive(info: Any) { events.add(info) }
    }

    @Before
    fun setUp() {
        backend.start()
        DGPSConfig.imei = "IMEI1"
    }

    @After
    fun tearDown() = backend.stop()

    /** Waits for the first event that matches, running the main looper meanwhile. */
    private fun <T> await(match: (Any) -> T?): T {
        // Events that don't match are dropped, so a later await can't see an event that an earlier
        // one passed over; the tests therefore await in the order the events arrive.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The 50 ms poll lets the loop idle the main looper between waits, so callbacks posted
            // to it are delivered.
            val e = events.poll(50, TimeUnit.MILLISECONDS) ?: continue
            match(e)?.let { return it }
        }
        throw AssertionError("no matching event")
    }

    /** The first request to the path, as the back-end stand-in keeps it ("METHOD path body"). */
    private fun request(path: String): String {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            // Element 1 of the space-split record is the path, so the path must match exactly.
            backend.requests.firstOrNull { it.split(' ')[1] == path }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no request $path")
    }

    @Test
    fun correctionModeIsStoredAndReported() {
        // with location off, picking the Docomo source leaves the QX mode and its bound account as they are
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Coordinates 30.5, 114.25 and type 1 are the same ones the other tests use.
        DGPSManager.connectDocomoDGPS(app, 30.5, 114.25, 1, listener)
        // The check below only finds that no request was sent, so it relies on this pause to give
        // a request time to appear.
        Thread.sleep(1000)
        assertTrue(backend.requests.none { it.contains("unbindQx") })
        assertEquals(2, DGPSManager.currentDGPSModel(app))

        DGPSManager.changeToOnlineMode(app, listener)
        // poll() doesn't wait, so the mode callback must already be queued when changeToOnlineMode
        // returns; 0 is the new mode and 2 the old one.
        assertEquals("mode:0<-2", events.poll())
        assertEquals(0, DGPSManager.currentDGPSModel(app))
    }

    @Test
    fun onlineStationListsRegistersAndForwardsRtcm() {
        val truePosition = TruePositionPacket().apply { latitude = 30.5; longitude = 114.25; altitude = 21.0 }
        val station = DgpsDataServer(listOf(rtcm, DgpsDataServer.frame(truePosition)))
        // The last argument is the station server's port, so connecting to this station reaches
        // the local server.
        backend.dgps.stations.add(DgpsStore.Station(7, "BS7", "AA:BB", 30.5, 114.25, "dgps.vendor.example:48080", station.port))

        val stations = DGPSManager.listBaseStation(app, 30.5, 114.25, "IMEI1", 1).blockingFirst()!!
        assertEquals("BS7", stations[0].basename)
        assertTrue(request("nc/gs/gsRegisterNc").endsWith("mac=IMEI1&type=1"))
        DGPSManager.connectOnlineDGPS(app, stations[0], listener)

        // The colon in the base MAC is form-encoded as %3A.
        assertTrue(request("ds/gs/gsRegisterDs").contains("baseMac=AA%3ABB&gsMac=IMEI1"))
        assertEquals("IMEI1", station.imei.poll(10, TimeUnit.SECONDS))
        // The server sends the RTCM frame before the true-position frame, and the two awaits rely
        // on that order.
        assertArrayEquals(rtcm, await { it as? ByteArray })
        assertEquals(114.25, await { it as? TruePositionPacket }.longitude, 0.0)
        assertEquals(0x42, station.received.poll(10, TimeUnit.SECONDS)!!.messageType)
        assertTrue(DGPSManager.isDGPSConnected())
        DGPSManager.disconnectDGPS()
        station.close()
    }

    @Test
    fun qxCloudAccountGivesRtcmAndStatus() {
        val caster = NtripCaster(0, "RTCM32", "K1", "S1", listOf(rtcm))
        // The system property points the cloud service at the local caster.
        System.setProperty("wz.rtcm.caster", "${standin.standInAddress().hostAddress}:${caster.port}")
        backend.dgps.qxAccounts.add(DgpsStore.QxAccount("K1", "S1", "D1", "T1"))
        val service = QXDGPSService()

        service.connectDGPS(app, 30.5, 114.25, 1, listener)

        await { if (it == "connected") it else null }
        // Connecting with a free account makes this device its holder.
        assertEquals("IMEI1", backend.dgps.qxAccounts[0].holder)
        val status = await { it as? QXStateMessage }
        assertEquals(app.getString(R.string.state_1021), QXStateHelper.getStateMessage(status.status, app))
        assertArrayEquals(rtcm, await { it as? ByteArray })
        // The same disconnect code, 3, is used in the caster test.
        service.disconnectDGPS(3)
        caster.close()
    }

    @Test
    fun occupiedQxAccountAsksBeforeTakingIt() {
        // The account is already held by another device, so connecting has to ask first.
        backend.dgps.qxAccounts.add(DgpsStore.QxAccount("K1", "S1", "D1", "T1", holder = "IMEI2"))
        QXDGPSService().connectDGPS(app, 30.5, 114.25, 1, listener)
        var dialog: AlertDialog? = null
        val end = System.currentTimeMillis() + 10000
        // Runs the main looper until the dialog shows, for up to 10 s.
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = ShadowAlertDialog.getLatestAlertDialog()
        }
        assertEquals(app.getString(R.string.error_603), shadowOf(dialog).message)
        // Confirming takes the account; the test then waits for the account request before
        // checking that the holder changed.
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        request("rtk/gs/getQxAccount")
        assertEquals("IMEI1", backend.dgps.qxAccounts[0].holder)
    }

    @Test
    fun docomoConnectsForwardsGgaAndRejectsAWrongPassword() {
        val caster = NtripCaster(2101, "RRSGD", "user1", "pass1", listOf(rtcm))
        // The caster has a fixed port, 2101, so it must be closed even when an assertion fails, or
        // later tests can't bind to it.
        try {
            val service = DocomoDGPSService()
            service.connectDGPS(app, "user1", "pass1", listener)
            await { if (it == "connected") it else null }
            assertArrayEquals(rtcm, await { it as? ByteArray })
            service.sendGPGGA("\$GNGGA,000001,3030.0000,N,11415.0000,E,1,08,1.0,20.0,M,0,M,,*4B")
            val end = System.currentTimeMillis() + 5000
            // Waits up to 5 s for the caster to receive the uploaded sentence.
            while (caster.received.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
            assertTrue(caster.received.first().startsWith("\$GNGGA,000001,3030.0000"))
            service.disconnectDGPS(3)

            // A new service with a bad password must end with disconnect code 8.
            DocomoDGPSService().connectDGPS(app, "user1", "wrong", listener)
            await { if (it == "disconnected:8") it else null }
        } finally {
            caster.close()
        }
    }

    @Test
    fun truePositionSetRequestReadsBackThroughTheProtocol() {
        val set = SetTruePositionPacket().apply { acqTime = 120; latitude = 30.5; longitude = 114.25; altitude = 21.5; altitudeStd = 0.02f }
        // Frames the packet as the data server would and parses it back, so every field must
        // survive the round trip.
        val packet = DGPSProtocols.unpackPacket(Unpooled.wrappedBuffer(DgpsDataServer.frame(set))) as SetTruePositionPacket
        assertEquals(120, packet.acqTime)
        assertEquals(21.5, packet.altitude, 0.0)
        assertEquals(0.02f, packet.altitudeStd, 0f)
    }

    @Test
    fun savedBaseStationPositionsAreAddedAndListed() {
        val service = RetrofitFactory.instance.getControllerService(BSPositionService::class.java)

        service.addBSPosition("field B", 1, null, 30.5, 114.25, 20.0, null, null, null).blockingFirst()
        // Null parameters are left out of the form body, and the space in the name is encoded as
        // %20.
        assertTrue(request("cs/gs/addBSPosition").endsWith("name=field%20B&positionAcqType=1&latitude=30.5&longitude=114.25&altitude=20.0"))

        val positions = service.listBSPosition("").blockingFirst().result!!
        assertEquals(1, positions[0].positionId)
        assertEquals("field B", positions[0].name)
        assertEquals(114.25, positions[0].longitude, 0.0)
        // Filtering by "S9" matches none of the saved positions and gives an empty list, not null.
        assertTrue(service.listBSPosition("S9").blockingFirst().result!!.isEmpty())
    }
}
