package com.galronix.app.survey.main.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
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
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.file.DataUploadActivity
import com.galronix.app.survey.file.DeviceUpgradeActivity
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.log.LogConfig
import com.blankj.utilcode.util.SPUtils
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
import standin.Backend
import standin.BleAir
import standin.DeviceStore
import standin.FtpServer
import standin.SurveyDevice
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.zip.ZipInputStream

/** The survey device's screens: info and status, faults, data upload, firmware upgrade; and the app's log upload. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    private val backend = Backend()
    private val device by lazy {
        SurveyDevice("EAVSVY012400042", "AA:BB:CC:00:00:42", serviceUuid = BLEDevice.UUID_SERVICE,
            notifyUuid = BLEDevice.UUID_NOTIFY, writeUuid = BLEDevice.UUID_WRITE)
    }
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend.addAccount(Backend.Account("13800000001", "pilot-password", "42", "Wang Fang", "pilot"))
        backend.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH,
            Manifest.permission.WRITE_SETTINGS, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BleAir.serviceHost = { gatt, service -> shadowOf(gatt).addDiscoverableService(service) }
        BleAir.inRange.add(device)
    }

    @After
    fun tearDown() {
        BleAir.inRange.clear()
        backend.stop()
    }

    private fun loop(done: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            if (done()) return
        }
        error("timed out")
    }

    private fun nextScreen(): Intent {
        var next: Intent? = null
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun signIn(): MainActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText("13800000001")
        login.findViewById<EditText>(R.id.etPassword).setText("pilot-password")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        return Robolectric.buildActivity(MainActivity::class.java, nextScreen()).setup().get()
    }

    /** Signs in, and connects and pairs the device from the drawer's device item. */
    private fun mainWithDevice(): MainActivity {
        val main = signIn()
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        loop { menu.childCount > 3 }
        menu.getChildAt(0).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_device)
        loop { list.adapter.count > 0 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        loop { BlePrensenter.isConnSurveyDevice && DevManager.currentDev?.devID == 42L }
        return main
    }

    /** Clicks the view (or its clickable parent) that shows `text` in the latest dialog. */
    private fun clickInDialog(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        loop { true }
    }

    @Test
    fun theDeviceItemOpensTheDevicesInfoAndStatus() {
        val main = mainWithDevice()
        main.findViewById<RecyclerView>(R.id.rv_drawer_menu).getChildAt(0).performClick()
        val info = Robolectric.buildActivity(SurveyInfoActivity::class.java, nextScreen()).setup().get()
        loop { info.items[4].itemValue == "87%" }
        assertEquals(listOf("EAVSVY012400042", "1.2.3", "42", app.getString(R.string.single_survey)),
            listOf(info.items[0].itemValue, info.items[7].itemValue, info.items[8].itemValue, info.items[3].itemValue))
        assertEquals("5" + app.getString(R.string.hour) + "0" + app.getString(R.string.minute), info.items[5].itemValue)
    }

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
        assertEquals("42", report["bizKey"].asString)
        assertTrue(report["extraInfo"].asString.contains("2-003"))
    }

    @Test
    fun deviceDataIsFetchedOverFtpDeletedOnTheDeviceZippedAndUploaded() {
        val ftp = FtpServer("svy", "svy-ftp").start()
        device.ftp = ftp
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis() - 60_000)
        ftp.files["/data/log/svy_${stamp}_01.log"] = "GGA lines".toByteArray()
        try {
            mainWithDevice()
            val screen = Robolectric.buildActivity(DataUploadActivity::class.java).setup().get()
            loop { screen.dev != null }
            screen.findViewById<Button>(R.id.btnDownload).performClick()
            loop { backend.devices.uploads.isNotEmpty() }
            val (name, bytes) = backend.devices.uploads.single()
            assertTrue(name.endsWith(".zip"))
            val zip = ZipInputStream(bytes.inputStream())
            assertEquals("svy_${stamp}_01.log", zip.nextEntry.name)
            assertEquals("GGA lines", zip.readBytes().toString(Charsets.UTF_8))
            assertTrue(ftp.files.isEmpty())
        } finally {
            ftp.stop()
        }
    }

    @Test
    fun theFirmwareUpgradeGoesOverWifiRestartsAndReconnects() {
        backend.devices.firmwares.add(DeviceStore.Firmware(7, 0x000301, "7", ByteArray(2048), "faster fixes"))
        device.firmwareServer = backend.devices::firmware
        device.joinable = { ssid, key -> ssid == "farm-wifi" && key == "farm-key-1" }
        val main = mainWithDevice()
        main.findViewById<RecyclerView>(R.id.rv_drawer_menu).getChildAt(0).performClick()
        val info = Robolectric.buildActivity(SurveyInfoActivity::class.java, nextScreen()).setup().get()
        info.findViewById<RecyclerView>(R.id.rvSurveyInfo).getChildAt(7).performClick()
        val screen = Robolectric.buildActivity(DeviceUpgradeActivity::class.java, nextScreen()).setup().get()
        loop { screen.findViewById<TextView>(R.id.tvLatestVersion).text == "1.3.0" }

        screen.findViewById<Button>(R.id.btnUpdate).performClick()
        clickInDialog("WiFi")
        clickInDialog(app.getString(R.string.confirm))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.atv_ssid).setText("farm-wifi")
        dialog.findViewById<EditText>(R.id.edtpwd).setText("farm-key-1")
        dialog.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_confirm).performClick()

        loop { screen.bleDevice?.deviceSetting?.getFirmwareVersionStr() == "1.3.0" }
        assertEquals(0x000301, device.firmwareVersion)
        assertTrue(device.isConnected)
        assertEquals(app.getString(R.string.current_vision) + "1.3.0", screen.findViewById<TextView>(R.id.tvVersion).text.toString())
    }

    @Test
    fun theDrawerUploadsTheAppsLogsZipped() {
        File(LogConfig.SURVEY_LOG_PATH).mkdirs()
        File(LogConfig.SURVEY_LOG_PATH, "survey_20261216.log").writeText("app log line")
        val menu = signIn().findViewById<RecyclerView>(R.id.rv_drawer_menu)
        loop { menu.childCount > 3 }
        menu.getChildAt(3).performClick()
        loop { backend.devices.uploadReports.isNotEmpty() }
        val (name, bytes) = backend.devices.uploads.single()
        assertEquals(name, backend.devices.uploadReports.single()["fileName"])
        val zip = ZipInputStream(bytes.inputStream())
        val entries = generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().toString(Charsets.UTF_8) }
        assertEquals("app log line", entries["survey_20261216.log"])
        assertTrue(File(LogConfig.SURVEY_LOG_PATH).listFiles()!!.none { it.name.endsWith(".log") })
    }
}
