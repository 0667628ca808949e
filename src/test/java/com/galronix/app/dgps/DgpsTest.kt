package com.galronix.app.dgps

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.dgps.docomo.DocomoDGPSService
import com.galronix.app.dgps.protocol.DGPSProtocols
import com.galronix.app.dgps.protocol.SetTruePositionPacket
import com.galronix.app.dgps.protocol.TruePositionPacket
import com.galronix.app.dgps.qx.QXDGPSService
import com.galronix.app.dgps.qx.QXStateMessage
import com.galronix.lib.repository.service.BSPositionService
import com.galronix.lib.retrofit.extension.RetrofitConfig
import com.galronix.library.qx.sdk.QXStateHelper
import io.netty.buffer.Unpooled
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import standin.DgpsDataServer
import standin.NtripCaster
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DgpsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val web = MockWebServer()
    private val answers = HashMap<String, String>()
    private val requests = LinkedBlockingQueue<RecordedRequest>()
    private val events = LinkedBlockingQueue<Any>()

    // an RTCM 3 message 1005 (station position), with its CRC-24Q
    private val rtcm = "D300133ED7D30202980EDEEF34B4BD62AC0941986F33360B98".chunked(2).map { it.toInt(16).toByte() }.toByteArray()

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
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.path.substringBefore('?').trim('/')
                return MockResponse().setBody(answers[path] ?: """{"code":"000000"}""")
            }
        }
        web.start()
        val url = web.url("/").toString()
        AppConfig.application = app
        RetrofitConfig.APP = app
        RetrofitFactory.getInstance().init(false, url, url, url, url, url, url, url, url, url, url, url, url, url, "ch")
        DGPSConfig.app = app
        DGPSConfig.imei = "IMEI1"
        DGPSConfig.xrequester = "ch"
        DGPSConfig.NC_URL = url
        DGPSConfig.DS_URL = url
        DGPSConfig.DGPS_INFO_URL = url
        DGPSConfig.qxUrl = url
        DGPSConfig.ncRetrofit = RetrofitFactory.getInstance().dgpsNcRetrofit
        DGPSConfig.dsRetrofit = RetrofitFactory.getInstance().dgpsDSRetrofit
        DGPSConfig.dgpsInfoRetrofit = RetrofitFactory.getInstance().dgpsInfoRetrofit
        DGPSConfig.qxRetrofit = RetrofitFactory.getInstance().baseRetrofit
    }

    @After
    fun tearDown() = web.shutdown()

    /** Waits for the first event that matches, running the main looper meanwhile. */
    private fun <T> await(match: (Any) -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val e = events.poll(50, TimeUnit.MILLISECONDS) ?: continue
            match(e)?.let { return it }
        }
        throw AssertionError("no matching event")
    }

    private fun request(path: String): RecordedRequest {
        while (true) {
            val r = requests.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no request $path")
            if (r.path.substringBefore('?').trim('/') == path) return r
        }
    }

    @Test
    fun correctionModeIsStoredAndReported() {
        DGPSManager.changeToOnlineMode(app, listener)
        assertEquals("mode:0<-2", events.poll())
        assertEquals(0, DGPSManager.currentDGPSModel(app))
    }

    @Test
    fun onlineStationListsRegistersAndForwardsRtcm() {
        val truePosition = TruePositionPacket().apply { latitude = 30.5; longitude = 114.25; altitude = 21.0 }
        val station = DgpsDataServer(listOf(rtcm, DgpsDataServer.frame(truePosition)))
        answers["gs/gsRegisterNc"] = """{"code":"000000","result":[{"baseid":7,"basename":"BS7","basemac":"AA:BB","dsip":"127.0.0.1:9000"}]}"""
        answers["gs/gsRegisterDs"] = """{"code":"000000","result":{"tcpport":${station.port}}}"""

        val stations = DGPSManager.listBaseStation(app, 30.5, 114.25, "IMEI1", 1).blockingFirst()!!
        assertEquals("BS7", stations[0].basename)
        assertTrue(request("gs/gsRegisterNc").body.readUtf8().endsWith("mac=IMEI1&type=1"))
        DGPSManager.connectOnlineDGPS(app, stations[0], listener)

        assertTrue(request("gs/gsRegisterDs").body.readUtf8().contains("baseMac=AA%3ABB&gsMac=IMEI1"))
        assertEquals("IMEI1", station.imei.poll(10, TimeUnit.SECONDS))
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
        System.setProperty("wz.rtcm.caster", "${standin.standInAddress().hostAddress}:${caster.port}")
        answers["tryGetQxAccount"] = """{"code":"000000","result":{"hasFreeAccount":1}}"""
        answers["getQxAccount"] = """{"code":"000000","result":{"appkey":"K1","appSecret":"S1","deviceId":"D1","deviceType":"T1"}}"""
        val service = QXDGPSService()

        service.connectDGPS(app, 30.5, 114.25, 1, listener)

        assertEquals("ch", request("tryGetQxAccount").getHeader("X-Requester"))
        await { if (it == "connected") it else null }
        val status = await { it as? QXStateMessage }
        assertEquals(app.getString(R.string.state_1021), QXStateHelper.getStateMessage(status.status, app))
        assertArrayEquals(rtcm, await { it as? ByteArray })
        service.disconnectDGPS(3)
        caster.close()
    }

    @Test
    fun occupiedQxAccountAsksBeforeTakingIt() {
        answers["tryGetQxAccount"] = """{"code":"000000","result":{"hasFreeAccount":0,"errorCode":603}}"""
        QXDGPSService().connectDGPS(app, 30.5, 114.25, 1, listener)
        request("tryGetQxAccount")
        var dialog: AlertDialog? = null
        val end = System.currentTimeMillis() + 10000
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = ShadowAlertDialog.getLatestAlertDialog()
        }
        assertEquals(app.getString(R.string.error_603), shadowOf(dialog).message)
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        request("getQxAccount")
    }

    @Test
    fun docomoConnectsForwardsGgaAndRejectsAWrongPassword() {
        val caster = NtripCaster(2101, "RRSGD", "user1", "pass1", listOf(rtcm))
        try {
            val service = DocomoDGPSService()
            service.connectDGPS(app, "user1", "pass1", listener)
            await { if (it == "connected") it else null }
            assertArrayEquals(rtcm, await { it as? ByteArray })
            service.sendGPGGA("\$GNGGA,000001,3030.0000,N,11415.0000,E,1,08,1.0,20.0,M,0,M,,*4B")
            val end = System.currentTimeMillis() + 5000
            while (caster.received.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
            assertTrue(caster.received.first().startsWith("\$GNGGA,000001,3030.0000"))
            service.disconnectDGPS(3)

            DocomoDGPSService().connectDGPS(app, "user1", "wrong", listener)
            await { if (it == "disconnected:8") it else null }
        } finally {
            caster.close()
        }
    }

    @Test
    fun truePositionSetRequestReadsBackThroughTheProtocol() {
        val set = SetTruePositionPacket().apply { acqTime = 120; latitude = 30.5; longitude = 114.25; altitude = 21.5; altitudeStd = 0.02f }
        val packet = DGPSProtocols.unpackPacket(Unpooled.wrappedBuffer(DgpsDataServer.frame(set))) as SetTruePositionPacket
        assertEquals(120, packet.acqTime)
        assertEquals(21.5, packet.altitude, 0.0)
        assertEquals(0.02f, packet.altitudeStd, 0f)
    }

    @Test
    fun savedBaseStationPositionsAreListedAndAdded() {
        answers["cs/ch/v3/open/listBSPosition"] = """{"code":"000000","result":[{"id":3,"servsId":"S9","name":"field A","latitude":30.5}]}"""
        val service = RetrofitFactory.instance.getControllerService(BSPositionService::class.java)

        val positions = service.listBSPosition("S9").blockingFirst().result!!
        assertEquals(3, positions[0].positionId)
        assertEquals("S9", positions[0].serviceId)
        assertEquals("servsId=S9", request("cs/ch/v3/open/listBSPosition").requestUrl!!.query())

        service.addBSPosition("field B", 1, null, 30.5, 114.25, 20.0, null, null, null).blockingFirst()
        assertEquals("name=field%20B&positionAcqType=1&latitude=30.5&longitude=114.25&altitude=20.0", request("cs/gs/addBSPosition").body.readUtf8())
    }
}
