package com.galronix.app.survey.dgps

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.service.BLEDevice
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.dgps.service.BSPositionControl
import com.galronix.app.survey.main.MainActivity
import com.galronix.library.qx.sdk.QXStateHelper
import com.galronix.moudle.tts.TTSSpeech
import com.galronix.moudle.tts.engine.aws.AwsEngine
import com.galronix.survey.lib.protocol.packet.app.GpsDifferentialPacketImpl
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import standin.Backend
import standin.BleAir
import standin.DgpsDataServer
import standin.DgpsStore
import standin.NtripCaster
import standin.SpeechCloud
import standin.SurveyDevice
import standin.standInAddress
import java.io.File
import java.time.Duration

/**
 * RTCM from each correction source goes through the app to the connected survey device, and the
 * base-station screen shows and changes the correction mode.
 */
@RunWith(RobolectricTestRunner::class)
class CorrectionSourcesTest {
    private val backend = Backend()
    private val device by lazy {
        SurveyDevice("EAVSVY012400042", "AA:BB:CC:00:00:42", serviceUuid = BLEDevice.UUID_SERVICE,
            notifyUuid = BLEDevice.UUID_NOTIFY, writeUuid = BLEDevice.UUID_WRITE)
    }
    private val app get() = RuntimeEnvironment.getApplication()

    // an RTCM 3 message 1005 (station position), with its CRC-24Q
    private val rtcm = "D300133ED7D30202980EDEEF34B4BD62AC0941986F33360B98".chunked(2).map { it.toInt(16).toByte() }

    @Before
    fun setUp() {
        backend.addAccount(Backend.Account("13800000001", "pilot-password", "42", "Wang Fang", "pilot"))
        backend.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        BleAir.serviceHost = { gatt, service -> shadowOf(gatt).addDiscoverableService(service) }
        BleAir.inRange.add(device)
    }

    @After
    fun tearDown() {
        DGPSManager.disconnectDGPS()
        device.powerOff()
        BleAir.inRange.clear()
        backend.stop()
    }

    private fun loop(done: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            if (done()) return
        }
        error("timed out")
    }

    /** Signs in and lets the phone find its position. */
    private fun signedInMain(mode: Int): MainActivity {
        DGPSManager.setCurrentDGPSModel(app, mode)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText("13800000001")
        login.findViewById<EditText>(R.id.etPassword).setText("pilot-password")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        var next: Intent? = null
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.68; longitude = 139.76; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        loop { DGpsManager.localPoint != null }
        return main
    }

    /** Signs in and connects the device from the device menu; the app then connects the mode's source. */
    private fun connectDevice(mode: Int): MainActivity {
        val main = signedInMain(mode)
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        loop { menu.childCount > 0 }
        menu.getChildAt(0).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_device)
        loop { list.adapter.count > 0 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        loop { device.isConnected && DevManager.currentDev?.devID == 42L }
        return main
    }

    private fun dialogWith(id: Int): Dialog {
        loop { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog()
    }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** The base-station screen, once it shows the given text. */
    private fun screenShowing(text: String): BaseStationInfoActivity {
        val screen = Robolectric.buildActivity(BaseStationInfoActivity::class.java).setup().get()
        loop { texts(screen.window.decorView).contains(text) }
        return screen
    }

    private fun rtcmReachesTheDevice() = loop {
        device.received.any { it is GpsDifferentialPacketImpl && it.differentialData.map { b -> b.toByte() } == rtcm }
    }

    @Test
    fun qxCloudRtcmReachesTheDevice() {
        val caster = NtripCaster(0, "RTCM32", "K1", "S1", listOf(rtcm.toByteArray()))
        System.setProperty("wz.rtcm.caster", "${standInAddress().hostAddress}:${caster.port}")
        backend.dgps.qxAccounts.add(DgpsStore.QxAccount("K1", "S1", "D1", "T1"))
        connectDevice(2)
        rtcmReachesTheDevice()
        assertEquals(DGPSConfig.imei, backend.dgps.qxAccounts[0].holder)
        screenShowing(QXStateHelper.getStateMessage(1021, app))
        caster.close()
    }

    @Test
    fun onlineStationRtcmReachesTheDevice() {
        val station = DgpsDataServer(listOf(rtcm.toByteArray()))
        backend.dgps.stations.add(DgpsStore.Station(7, "BS7", "AA:BB", 35.7, 139.7, "dgps.vendor.example:48080", station.port))
        backend.dgps.bsStatus[7] = JsonObject().apply { addProperty("type_name", "GS-100"); addProperty("base_name", "BS7") }
        connectDevice(0)
        val list = dialogWith(R.id.lv_basestation).findViewById<ListView>(R.id.lv_basestation)
        loop { list.adapter.count > 0 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals(DGPSConfig.imei, station.imei.take())
        rtcmReachesTheDevice()
        val shown = texts(screenShowing("GS-100").window.decorView)
        assertTrue(shown.containsAll(listOf("BS7", app.getString(R.string.dgps_state_connected))))
        station.close()
    }

    @Test
    fun docomoRtcmReachesTheDevice() {
        val caster = NtripCaster(2101, "RRSGD", "user1", "pass1", listOf(rtcm.toByteArray()))
        try {
            connectDevice(3)
            val dialog = dialogWith(R.id.etUserId)
            dialog.findViewById<EditText>(R.id.etUserId).setText("user1")
            dialog.findViewById<EditText>(R.id.etPassword).setText("pass1")
            dialog.findViewById<Button>(R.id.btn_confirm).performClick()
            rtcmReachesTheDevice()
            screenShowing(app.getString(R.string.dgps_state_connected))
        } finally {
            caster.close()
        }
    }

    @Test
    fun modeChosenOnTheBaseStationScreenIsStoredSpokenAndShown() {
        backend.stop()
        val quiet = Backend(listOf(18080, 28080, 38080, 28180, 48080)) // the speech service takes 443
        quiet.addAccount(Backend.Account("13800000001", "pilot-password", "42", "Wang Fang", "pilot"))
        quiet.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(AwsEngine.SURVEY_PATH).mkdirs()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val cloud = SpeechCloud().start()
        try {
            TTSSpeech.init(app) {}
            signedInMain(2)
            val screen = screenShowing(app.getString(R.string.qx_mode))
            val modes = screen.findViewById<RecyclerView>(R.id.rvBaseStationMode)
            modes.getChildAt(0).performClick()
            val dialog = dialogWith(R.id.rvContent)
            val rows = dialog.findViewById<RecyclerView>(R.id.rvContent)
            loop { rows.childCount > 0 }
            rows.getChildAt(0).performClick()
            dialog.findViewById<Button>(R.id.btn_confirm).performClick()

            loop { texts(modes).contains(app.getString(R.string.offline_model)) && cloud.spoken.contains(app.getString(R.string.enter_offline_mode)) }
            assertEquals(1, DGPSManager.currentDGPSModel(app))
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clBaseStationSet).visibility)
        } finally {
            cloud.stop()
            quiet.stop()
        }
    }

    @Test
    fun manualBaseStationPositionIsSavedAndOfferedForSetting() {
        DGPSManager.setCurrentDGPSModel(app, 1)
        val screen = screenShowing(app.getString(R.string.offline_model))
        screen.findViewById<View>(R.id.btManualSetBasestationPos).performClick()
        val manual = dialogWith(R.id.etTag)
        manual.findViewById<EditText>(R.id.etTag).setText("field A")
        manual.findViewById<EditText>(R.id.etLatitude).setText("35.6")
        manual.findViewById<EditText>(R.id.etLongitude).setText("139.7")
        manual.findViewById<EditText>(R.id.etAltitude).setText("40")
        manual.findViewById<Button>(R.id.btn_confirm).performClick()
        loop { BSPositionControl.listLocalBSPosition().any { it.name == "field A" && it.latitude == 35.6 } }

        screen.findViewById<View>(R.id.btSetBsPos).performClick()
        val list = dialogWith(R.id.rvBSPosition).findViewById<RecyclerView>(R.id.rvBSPosition)
        loop { texts(list).contains("field A") }
    }
}
