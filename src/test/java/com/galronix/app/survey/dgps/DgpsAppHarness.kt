/*
 * Base class for the DGPS tests. Each test gets a fresh Backend and a SurveyDevice placed in
 * BleAir's range, with Bluetooth and the GPS provider switched on in Robolectric's shadows. A test
 * signs in with signedInMain, which also feeds the phone a GPS fix. It then calls connectDevice to
 * pair through the device menu, and drives the base-station screen with screenShowing and
 * chooseMode. Every wait goes through loop. tearDown undoes the connection before the backend
 * stops, because the connection flags it polls are read through the classes, not through an
 * instance.
 */
package com.galronix.app.survey.dgps

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.service.BLEDevice
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.waitFor
import com.galronix.survey.lib.protocol.packet.app.GpsDifferentialPacketImpl
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.BleAir
import standin.SurveyDevice

/** The signed-in main screen with the stand-ins: the back end, the survey device in range and the phone's position. */
abstract class DgpsAppHarness {
    protected val backend = Backend()
    /**
     * Built on first use, which is setUp's add to BleAir.inRange. Its service, notify and write
     * UUIDs are taken from BLEDevice.
     */
    protected val device by lazy {
        SurveyDevice("EAVSVY012400042", "AA:BB:CC:00:00:42", serviceUuid = BLEDevice.UUID_SERVICE,
            notifyUuid = BLEDevice.UUID_NOTIFY, writeUuid = BLEDevice.UUID_WRITE)
    }
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    protected val app get() = RuntimeEnvironment.getApplication()

    // an RTCM 3 message 1005 (station position), with its CRC-24Q
    protected val rtcm = "D300133ED7D30202980EDEEF34B4BD62AC0941986F33360B98".chunked(2).map { it.toInt(16).toByte() }

    /**
     * Pilot.ready gets the backend first. The shadowed adapter and GPS provider are on before any
     * screen asks for them, and serviceHost adds each device's service to the shadowed GATT so
     * discovery finds it.
     */
    @Before
    fun setUp() {
        Pilot.ready(backend)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        BleAir.serviceHost = { gatt, service -> shadowOf(gatt).addDiscoverableService(service) }
        BleAir.inRange.add(device)
    }

    /**
     * Disconnects DGPS and powers the device off, then waits until BlePrensenter and DevManager
     * both report no device, so no link carries into the next test. Only then is the range emptied
     * and the backend stopped.
     */
    @After
    fun tearDown() {
        DGPSManager.disconnectDGPS()
        device.powerOff()
        loop { !BlePrensenter.isConnSurveyDevice && DevManager.currentDev == null }
        BleAir.inRange.clear()
        backend.stop()
    }

    /**
     * check turns a false from waitFor into an IllegalStateException reading "timed out".
     */
    protected fun loop(done: () -> Boolean) = check(waitFor(turns = 0, seconds = 30, pause = 20, done = done)) { "timed out" }

    /** Signs in and lets the phone find its position. */
    protected fun signedInMain(): MainActivity {
        Pilot.logIn()
        var next: Intent? = null
        // nextStartedActivity hands each started intent out once, so the one the login screen
        // starts is kept in next as it is taken.
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // A fixed fix at 35.68, 139.76, stamped with the current time; the wait below ends once
        // DGpsManager holds a local point.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.68; longitude = 139.76; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        loop { DGpsManager.localPoint != null }
        return main
    }

    /** Connects the device from the main screen's device menu; the app then connects the stored mode's source. */
    protected fun connectDevice(main: MainActivity) {
        val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
        loop { menu.childCount > 0 }
        // The drawer menu's first row opens the device dialog.
        menu.getChildAt(0).performClick()
        val list = dialogWith(R.id.lv_device).findViewById<ListView>(R.id.lv_device)
        loop { list.adapter.count > 0 }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // Both sides must agree: the SurveyDevice reports a connection and DevManager's current
        // device has id 42.
        loop { device.isConnected && DevManager.currentDev?.devID == 42L }
    }

    protected fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        // Takes the newest showing dialog that holds the view, passing over older ones with the
        // same id. The !! below holds once loop has returned.
        loop { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }.also { dialog = it } != null }
        return dialog!!
    }

    /**
     * Depth-first in child order: groups give their children's texts, TextViews their own text,
     * and other views nothing.
     */
    protected fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** The base-station screen, once it shows the given text. */
    protected fun screenShowing(text: String): BaseStationInfoActivity {
        // A new screen on each call; contains on the list matches a whole text, not part of one.
        val screen = Robolectric.buildActivity(BaseStationInfoActivity::class.java).setup().get()
        loop { texts(screen.window.decorView).contains(text) }
        return screen
    }

    /** Picks a row of the screen's mode list (0 offline, 1 online, 2 cloud) and confirms it. */
    protected fun chooseMode(screen: BaseStationInfoActivity, row: Int) {
        // The mode list's first row opens the picker; the wait makes sure index row exists before
        // it is clicked.
        screen.findViewById<RecyclerView>(R.id.rvBaseStationMode).getChildAt(0).performClick()
        val dialog = dialogWith(R.id.rvContent)
        val rows = dialog.findViewById<RecyclerView>(R.id.rvContent)
        loop { rows.childCount > row }
        rows.getChildAt(row).performClick()
        dialog.findViewById<Button>(R.id.btn_confirm).performClick()
    }

    protected fun rtcmReachesTheDevice() = loop {
        // Only a GpsDifferentialPacketImpl whose data, turned to bytes, equals rtcm byte for byte
        // counts.
        device.received.any { it is GpsDifferentialPacketImpl && it.differentialData.map { b -> b.toByte() } == rtcm }
    }
}
