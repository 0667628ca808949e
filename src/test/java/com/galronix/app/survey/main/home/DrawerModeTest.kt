package com.galronix.app.survey.main.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.service.BLEDevice
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.offline.DataInfo
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The drawer's online/offline switch: the connected survey device is put in local mode first. */
@RunWith(RobolectricTestRunner::class)
class DrawerModeTest {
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
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)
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
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            if (done()) return
        }
        error("timed out")
    }

    @Test
    fun theSwitchPutsTheDeviceInLocalModeAndBack() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText("13800000001")
        login.findViewById<EditText>(R.id.etPassword).setText("pilot-password")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        var next: Intent? = null
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        loop { menu.childCount > 0 }
        menu.getChildAt(0).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_device)
        loop { list.adapter.count > 0 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        loop { DevManager.currentDev?.devID == 42L }

        val switch = main.findViewById<RecyclerView>(R.id.rv_check)
        fun label() = switch.getChildAt(0).findViewById<TextView>(R.id.tv_field_name).text.toString()
        assertEquals(main.getString(R.string.enter_offline_mode), label())
        switch.getChildAt(0).performClick()
        // the app also brings the device's mode into line with its own on each status report
        loop { DataInfo.mode == DataInfo.MODE_OFFLINE && device.localMode == 1 && label() == main.getString(R.string.exit_offline_mode) }

        switch.getChildAt(0).performClick()
        loop { DataInfo.mode == DataInfo.MODE_ONLINE && device.localMode == 0 && label() == main.getString(R.string.enter_offline_mode) }
    }
}
