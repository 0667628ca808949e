package com.galronix.app.survey.main.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.service.BLEDevice
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.waitFor
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.BleAir
import standin.SurveyDevice

/**
 * What the device jobs' tests share: the back end and the survey device stand-ins, signing in, and
 * connecting the device from the drawer. Each job has a class of its own, so that it runs in a JVM
 * of its own: the app's device manager is a process-wide singleton.
 */
@RunWith(RobolectricTestRunner::class)
abstract class DeviceJobs {
    protected val backend = Backend()
    protected val device by lazy {
        SurveyDevice("EAVSVY012400042", "AA:BB:CC:00:00:42", serviceUuid = BLEDevice.UUID_SERVICE,
            notifyUuid = BLEDevice.UUID_NOTIFY, writeUuid = BLEDevice.UUID_WRITE)
    }
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Pilot.ready(backend)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BleAir.serviceHost = { gatt, service -> shadowOf(gatt).addDiscoverableService(service) }
        BleAir.inRange.add(device)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c8a2e9b1d4c70")
    }

    @After
    fun tearDown() {
        BleAir.inRange.clear()
        backend.stop()
    }

    protected fun loop(done: () -> Boolean) {
        if (waitFor(turns = 1500, pause = 5, done = done)) return
        error("timed out; requests: ${backend.requests.map { it.take(60) }}; toast: " +
            "${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}; dialogs: ${ShadowDialog.getShownDialogs().map { texts(it.window!!.decorView) }}")
    }

    protected fun nextScreen(): Intent {
        var next: Intent? = null
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    protected fun signIn(): MainActivity {
        Pilot.logIn()
        return Robolectric.buildActivity(MainActivity::class.java, nextScreen()).setup().get()
    }

    /** Signs in, and connects and pairs the device from the drawer's device item. */
    protected fun mainWithDevice(): MainActivity {
        val main = signIn()
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        loop { menu.childCount > 3 }
        menu.getChildAt(0).performClick()
        val list = ShadowDialog.getShownDialogs().firstNotNullOf { it.findViewById<ListView>(R.id.lv_device) }
        loop { list.adapter.count > 0 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        loop { BlePrensenter.isConnSurveyDevice && DevManager.currentDev?.devID == 42L }
        return main
    }

    /** The drawer's device item again: with the device connected it opens the device's info screen. */
    protected fun deviceInfo(main: MainActivity): SurveyInfoActivity {
        Thread.sleep(1100) // the drawer ignores a tap within a second of the last (LimitClick reads the wall clock)
        main.findViewById<RecyclerView>(R.id.rv_drawer_menu).getChildAt(0).performClick()
        return Robolectric.buildActivity(SurveyInfoActivity::class.java, nextScreen()).setup().get()
    }

    protected fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /** Clicks the view (or its clickable parent) that shows `text` in the latest dialog. */
    protected fun clickInDialog(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        loop { true }
    }
}
