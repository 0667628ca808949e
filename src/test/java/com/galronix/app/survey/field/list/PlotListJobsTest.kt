/*
 * Drives the main screen's field list for one requirement from start to end under Robolectric. It
 * runs against a Backend object that holds fields, crop and landform types, uploads and field
 * bindings, and records each request. setUp clears the static databases and location client, seeds
 * the Backend and places the phone. fieldList signs in and hands MainActivity the requirement the
 * way the requirement list does. Each test then acts through views and dialogs and waits with
 * loop, which pumps the page host, advances the main looper and sleeps until its condition holds.
 * newField, record, upload, more and pick build on these helpers, and buttons that accept one
 * click a second are pressed through tap.
 */
package com.galronix.app.survey.field.list

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.service.BLEDevice
import com.galronix.app.crm.commlib.db.ComDataBase
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.field.detail.barrier.BarrierOpsFragment
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.map.PageHost
import com.galronix.app.survey.main.map.RecordingWebView
import com.galronix.app.survey.util.Const
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Backend
import standin.BleAir
import standin.DgpsStore
import standin.NtripCaster
import standin.SurveyDevice
import standin.standInAddress
import java.time.Duration

/** A requirement's field list on the main screen: list and search, create, survey, save and upload a field. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class PlotListJobsTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * id and requirement_id match the seeded field's requirementId and the "77" read back from the
     * local database after the slope is set.
     */
    private val require = Require().apply {
        id = "77"; requirement_id = "77"; contract_id = "9"; contract_type = Require.TYPE_TEMP; requirement_name = "Spring spraying"
    }

    @Before
    fun setUp() {
        // the databases and the location client are kept in statics, which outlive the application of an earlier test
        UserDataBase.destoryUserDataBase()
        // Resets the private static instance by reflection, so the next open builds a database for
        // the current test's application.
        ComDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        com.galronix.app.survey.manager.LocationManager::class.java.getDeclaredField("locationManager").apply { isAccessible = true }.set(null, null)
        // The lone crop type and landform type fill the field dialog's type fields, which newField
        // waits on; the crop name is read back as "rice".
        backend.cropShapeTypes.add(JsonObject().apply { addProperty("type_id", "3"); addProperty("type_name", "rice"); addProperty("value", "3") })
        backend.landformTypes.add(JsonObject().apply { addProperty("landform_id", "2"); addProperty("landform_name", "hill"); addProperty("value", "2") })
        // The field the list must show, filed under requirement 77 with the seeded crop and
        // landform ids.
        backend.fields.fields["4001"] = mutableMapOf("fieldId" to "4001", "requirementId" to "77", "fieldName" to "North paddy", "fieldArea" to "3.20",
            "cropShapeTypeId" to "3", "landformId" to "2")
        Pilot.ready(backend)
        phoneAt(0.0, 0.0)
    }

    /**
     * Held so tearDown can close the activity that fieldList built.
     */
    private var main: ActivityController<MainActivity>? = null
    private var page: PageHost? = null

    @After
    fun tearDown() {
        // a screen left open would still take the events of the next test
        main?.pause()?.stop()?.destroy()
        backend.stop()
    }

    private fun loop(done: () -> Boolean) {
        // at least 30 s on the main looper's clock and 60 s of real time for the stand-ins' answers
        val end = System.currentTimeMillis() + 60000
        var turns = 0
        // The loop goes on while either bound holds: at least 300 turns of 100 ms on the looper
        // (30 s), and at least 60 s of wall clock. done is checked only after a turn, so even a
        // condition that already holds costs one turn.
        while (turns++ < 300 || System.currentTimeMillis() < end) {
            page?.pump()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            if (done()) return
        }
        // The failure message lists the first 60 characters of each request, the latest toast, and
        // the texts of each dialog still showing.
        error("timed out; requests: ${backend.requests.map { it.take(60) }}; toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}; " +
            "dialogs: ${ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it.window!!.decorView).map { t -> t.text } }}")
    }

    /** The phone's own position, [north] and [east] metres from a corner near Wuhan. */
    private fun phoneAt(north: Double, east: Double) {
        // 111320 and 95900 are metres per degree of latitude and longitude near 30.5°; for
        // example, north = 60 gives 30.5 + 60/111320 ≈ 30.500539. The accuracy and current
        // timestamps make the fix a fresh, precise one.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.5 + north / 111320.0; longitude = 114.3 + east / 95900.0; accuracy = 1f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** Signs in and opens the requirement's field list as the requirement list hands it to the main screen. */
    private fun fieldList(): MainActivity {
        Pilot.logIn()
        var next: Intent? = null
        // Signing in starts the next screen by intent; the first started activity seen is captured
        // and used to build MainActivity.
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { main = it }
        // Wrapping the web view lets loop pump its page on every turn.
        page = PageHost(main.get().findViewById(R.id.webView))
        // The requirement arrives as a second intent after setup, the way the requirement list
        // hands it over.
        main.newIntent(Intent(app, MainActivity::class.java).putExtra(Const.KEY_REQUIRE, require).putExtra(Const.KEY_PATH, Const.PATH_REQUIRE))
        return main.get()
    }

    /** Lays out the lists of a bottom sheet, which Robolectric leaves unmeasured. */
    private fun layOut(view: View): View {
        // Only RecyclerViews still zero wide are given 320 × 640 so their items get bound; other
        // groups are searched through, and a laid-out list's own children are not visited.
        if (view is RecyclerView && view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 320, 640)
        } else if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
        return view
    }

    /** A click on a button that takes one click a second (by the wall clock). */
    private fun tap(view: View) {
        Thread.sleep(1100)
        view.performClick()
    }

    /**
     * Collects TextViews depth-first, in child order.
     */
    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull(view as? TextView)

    /** Clicks the clickable view that holds the text. */
    private fun click(root: View, text: String) {
        // Fails if no view shows the exact text, then climbs to the nearest clickable ancestor,
        // since rows and options take clicks above the text.
        var view: View = texts(root).first { it.text.toString() == text }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** The names the field list shows; none while a search with no match shows the empty view in its place. */
    private fun names(main: MainActivity) = main.findViewById<View>(R.id.mRecyclerview)?.let { texts(it) }.orEmpty().map { it.text.toString() }

    @Test
    fun theListShowsTheRequirementsFieldsAndSearchesThem() {
        val main = fieldList()
        loop { "North paddy" in names(main) }
        // "south" does not match "North paddy", so a working search removes it from the list.
        main.findViewById<EditText>(R.id.et_search).setText("south")
        main.findViewById<View>(R.id.tv_search).performClick()
        loop { "North paddy" !in names(main) }
        // Clearing the text alone, with no search tap, must bring the field back.
        main.findViewById<EditText>(R.id.et_search).setText("")
        loop { "North paddy" in names(main) }
        // a server error while loading is told by its own message
        backend.route("GET", "crm/ch/listRequirementField") { Backend.Reply(500, "") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the search button takes one tap a second
        main.findViewById<View>(R.id.tv_search).performClick()
        // Passes only when the toast is the app's own message for a 500.
        loop { ShadowToast.getTextOfLatestToast() == app.getString(R.string.http_error_500) }
    }

    /** Adds a field from the list's add button with the field dialog, in the survey mode named [mode]. */
    private fun newField(main: MainActivity, name: String, mode: Int): PlotDetailFragment {
        // The add button opens a choice before the field dialog, hence the pick.
        main.findViewById<View>(R.id.mAddField).performClick()
        pick(R.string.create_new_plots)
        loop { ShadowDialog.getLatestDialog() is FieldInfoDialog }
        val info = ShadowDialog.getLatestDialog()
        // The type and landform texts are filled from the Backend's types, so name and mode are
        // set only once they arrive.
        loop { info.findViewById<TextView>(R.id.tv_type).text.isNotEmpty() && info.findViewById<TextView>(R.id.tv_form).text.isNotEmpty() }
        info.findViewById<EditText>(R.id.et_plot2_name).setText(name)
        // mode is the string resource of the survey mode option, which is clicked by its shown
        // text.
        click(info.window!!.decorView, app.getString(mode))
        tap(info.findViewById<View>(com.galronix.moudle.tts.R.id.btn_confirm))
        val detail = { main.supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name) as PlotDetailFragment? }
        // The detail fragment is found by its class-name tag and must hold a field of the new
        // name.
        loop { detail()?.field2?.name == name }
        return detail()!!
    }

    /** Records a border point and waits for the border list to hold [count] points. */
    private fun record(main: MainActivity, count: Int) {
        tap(main.findViewById<View>(R.id.ll_record))
        loop { main.findViewById<RecyclerView>(R.id.rv_border).adapter!!.itemCount == count }
    }

    /** Goes back to the list (which saves the field), uploads the field and returns it as the server holds it. */
    private fun upload(main: MainActivity, name: String): Map<String, String> {
        // Leaving through the drawer saves the field, and the list must show it again before its
        // row can be used.
        main.findViewById<View>(R.id.mDrawer).performClick()
        loop { name in names(main) }
        var row: View = texts(main.findViewById(R.id.mRecyclerview)).first { it.text.toString() == name }
        // Climbs from the name to its row, so the upload icon pressed belongs to this field.
        while (row.id != R.id.layout_item_plot2) row = row.parent as View
        row.findViewById<View>(R.id.iv_upload).performClick()
        loop { backend.fields.fields.values.any { it["fieldName"] == name } }
        val field = backend.fields.fields.values.first { it["fieldName"] == name }
        // The picture path is "files/<number of uploads>/<name of the last upload>", so the field
        // must point at the file uploaded last.
        assertEquals("files/${backend.devices.uploads.size}/${backend.devices.uploads.last().first}", field["fieldPic"])
        // The upload is finished only once the Backend also holds a binding for the new field id.
        loop { backend.fields.bindings.any { it.third == field["fieldId"] } }
        return field
    }

    @Test
    fun aNewFieldIsSurveyedFromThePhoneSavedAndUploaded() {
        val main = fieldList()
        loop { "North paddy" in names(main) }
        val detail = newField(main, "South paddy", R.string.common)
        assertEquals("rice", detail.field2!!.cropShapeType.type_name)
        // hand mode: the border points are where the phone is
        main.mainViewModel.mainPresenter.mapMenuMode.onMapMenuItemClick(com.galronix.app.survey.enums.MapMenuType.SURVEY_MODE)
        // Corners are (north, east) in metres: a 60 by 80 m rectangle plus a fifth point at 90,40,
        // which the undo below removes, leaving four.
        for ((i, corner) in listOf(0.0 to 0.0, 0.0 to 80.0, 60.0 to 80.0, 60.0 to 0.0, 90.0 to 40.0).withIndex()) {
            phoneAt(corner.first, corner.second)
            // Six seconds of looper time let the app take the new fix before the point is
            // recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            record(main, i + 1)
        }
        tap(main.findViewById<View>(R.id.ll_repeal))
        loop { main.findViewById<RecyclerView>(R.id.rv_border).adapter!!.itemCount == 4 }
        click(main.findViewById(R.id.rv_tab), app.getString(R.string.barrier))
        val barrier = detail.childFragmentManager.fragments.first { it is BarrierOpsFragment }.requireView()
        tap(barrier.findViewById<View>(R.id.ll_add))
        // Adding a barrier makes one empty barrier, which the three points below fill.
        loop { detail.field2!!.mapPoint.barrierPoint.size == 1 }
        // The barrier's three corners lie inside the rectangle.
        for ((i, corner) in listOf(10.0 to 10.0, 10.0 to 30.0, 30.0 to 30.0).withIndex()) {
            phoneAt(corner.first, corner.second)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            tap(barrier.findViewById<View>(R.id.ll_record))
            loop { detail.field2!!.mapPoint.barrierPoint.firstOrNull()?.size == i + 1 }
        }
        main.findViewById<View>(R.id.mSlope).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_slope).setText("30")
        ShadowDialog.getLatestDialog().findViewById<View>(com.galronix.moudle.tts.R.id.btn_confirm).performClick()
        // Waits until the local database holds slope 30 for a field of requirement 77 before going
        // back to the list.
        loop { MixFieldDataSourse.getInstance().getLocalField("77").any { it.slope == 30 } }
        val field = upload(main, "South paddy")
        // Four entries: the rectangle's corners, without the undone point.
        assertEquals(4, field["boarderData"]!!.split(";").size)
        assertEquals("30", field["slope"])
        assertEquals(3, field["barrierData"]!!.split(";").size)
    }

    @Test
    fun aFieldSurveyedWithTheDeviceIsSavedAndUploaded() {
        // The device advertises the service and characteristic UUIDs that BLEDevice uses.
        val device = SurveyDevice("EAVSVY012400042", "AA:BB:CC:00:00:42", serviceUuid = BLEDevice.UUID_SERVICE,
            notifyUuid = BLEDevice.UUID_NOTIFY, writeUuid = BLEDevice.UUID_WRITE)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Each GATT connection is given the device's service as discoverable, so the app finds it.
        BleAir.serviceHost = { gatt, service -> shadowOf(gatt).addDiscoverableService(service) }
        BleAir.inRange.add(device)
        // the stored correction source is the cloud one (mode 2): its account and caster
        backend.dgps.qxAccounts.add(DgpsStore.QxAccount("K1", "S1", "D1", "T1"))
        // The caster accepts the K1/S1 account stored above and sends the given bytes; the app
        // reaches it through the wz.rtcm.caster system property.
        val caster = NtripCaster(0, "RTCM32", "K1", "S1", listOf("D300133ED7D30202980EDEEF34B4BD62AC0941986F33360B98".chunked(2).map { it.toInt(16).toByte() }.toByteArray()))
        System.setProperty("wz.rtcm.caster", "${standInAddress().hostAddress}:${caster.port}")
        // The finally block closes the caster and empties the BLE range even when the test fails.
        try {
            val main = fieldList()
            val menu = main.findViewById<RecyclerView>(R.id.rv_drawer_menu)
            loop { menu.childCount > 0 }
            // The drawer's first item opens the dialog that lists devices in range.
            menu.getChildAt(0).performClick()
            val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_device)
            loop { list.adapter.count > 0 }
            list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
            // the drawer names the device's generation once it is paired (some seconds after the link is up)
            loop { main.findViewById<TextView>(R.id.tvSurvey).text.startsWith("42(") && DGPSManager.isDGPSConnected() && "North paddy" in names(main) }
            newField(main, "East paddy", R.string.rtk_mode)
            for ((i, corner) in listOf(0.0 to 0.0, 0.0 to 50.0, 40.0 to 50.0).withIndex()) {
                device.fixes.clear()
                // The fix uses the same metre-to-degree factors as phoneAt, so corners read the
                // same way.
                device.sendPosition(SurveyDevice.Fix(30.5 + corner.first / 111320.0, 114.3 + corner.second / 95900.0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                record(main, i + 1)
            }
            // Three device fixes give three border entries.
            assertEquals(3, upload(main, "East paddy")["boarderData"]!!.split(";").size)
        } finally {
            caster.close()
            BleAir.inRange.clear()
        }
    }

    /** Opens the field's "more" sheet and picks [item] in it. */
    private fun more(main: MainActivity, name: String, item: Int) {
        // Finds the row the same way upload does, and opens the sheet from that row's own more
        // icon.
        var row: View = texts(main.findViewById(R.id.mRecyclerview)).first { it.text.toString() == name }
        while (row.id != R.id.layout_item_plot2) row = row.parent as View
        row.findViewById<View>(R.id.iv_more).performClick()
        pick(item)
    }

    /** Waits for a dialog that offers [item] and picks it. */
    private fun pick(item: Int) {
        val text = app.getString(item)
        // The sheet's list must be laid out before its options have texts to match.
        loop { ShadowDialog.getLatestDialog()?.let { d -> d.isShowing && texts(layOut(d.window!!.decorView)).any { it.text.toString() == text } } == true }
        click(ShadowDialog.getLatestDialog().window!!.decorView, text)
    }

    @Test
    fun aFieldIsRenamedCopiedAndDeleted() {
        val main = fieldList()
        loop { "North paddy" in names(main) }
        more(main, "North paddy", R.string.name_or_type_modify)
        loop { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.ev_plot_name) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ev_plot_name).setText("North terrace")
        tap(ShadowDialog.getLatestDialog().findViewById<View>(com.galronix.moudle.tts.R.id.btn_confirm))
        // Waits for the rename to reach both the Backend and the list.
        loop { backend.fields.fields["4001"]!!["fieldName"] == "North terrace" && "North terrace" in names(main) }

        more(main, "North terrace", R.string.copy)
        loop { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.ev_plot_name) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ev_plot_name).setText("North copy")
        tap(ShadowDialog.getLatestDialog().findViewById<View>(com.galronix.moudle.tts.R.id.btn_confirm))
        // The copy is added beside the original, which keeps its name.
        loop { "North copy" in names(main) && "North terrace" in names(main) }

        more(main, "North terrace", R.string.delete)
        // The delete confirmation is recognised by its message, and its confirm button is the
        // app's own rather than the tts module's.
        loop { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message)?.text == app.getString(R.string.high_plot_delete) }
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm))
        // Deleting removes the field from the Backend by id as well as from the list.
        loop { "4001" !in backend.fields.fields.keys && "North terrace" !in names(main) }
    }
}
