package com.galronix.app.survey.main.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.service.BLEDevice
import com.galronix.survey.lib.protocol.packet.app.PairRequestPacketImpl
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.main.MainActivity
import org.junit.After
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
import standin.SurveyDevice
import java.time.Duration
import kotlinx.coroutines.isActive

/** The main screen's device menu: the stand-in survey device connects and pairs, the screen names it and the map shows its position. */
@RunWith(RobolectricTestRunner::class)
class DeviceMenuTest {
    private val backend = Backend()
    /** Shows the GATT service of the UUID set that App picked for this build. */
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
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BleAir.serviceHost = { gatt, service -> shadowOf(gatt).addDiscoverableService(service) }
        BleAir.inRange.add(device)
        device.fixes.add(SurveyDevice.Fix(31.2304, 121.4737))
    }

    @After
    fun tearDown() {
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

    private fun signedInMain(): MainActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText("13800000001")
        login.findViewById<EditText>(R.id.etPassword).setText("pilot-password")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        var next: Intent? = null
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun deviceMenuConnectsAndPairsTheDevice() {
        val main = signedInMain()
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        loop { menu.childCount > 0 }
        menu.getChildAt(0).performClick()

        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_device)
        loop { list.adapter.count > 0 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)

        loop { BlePrensenter.isConnSurveyDevice && DevManager.currentDev?.devID == 42L }
        assertTrue(device.isConnected && device.received.any { it is PairRequestPacketImpl })
        loop { main.findViewById<TextView>(R.id.tvSurvey).text.startsWith("42(") }

        device.sendPosition(SurveyDevice.Fix(31.2311, 121.4745))
        val web = shadowOf(main.findViewById<WebView>(R.id.webView))
        loop { web.lastLoadedUrl == "javascript:locationSurveyDevice('{\"latitude\":31.2311,\"longitude\":121.4745}')" }
        assertTrue(main.isActive)
    }
}
