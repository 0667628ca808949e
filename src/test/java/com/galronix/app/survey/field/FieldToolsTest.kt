/*
 * Drives the field tools through real activities after a Pilot sign-in against Backend, checking
 * what reaches Backend's stores, the local UserDataBase and static state in Const. Each test
 * builds its screens with Robolectric and hands results back by hand with receiveResult. Waits go
 * through loop, which also pumps the PageHost that host set, so a screen's map page keeps running.
 * Shared state is reset at both ends: setUp destroys the user database before readying the pilot,
 * and tearDown closes the main screen that signIn opened and stops the backend.
 */
package com.galronix.app.survey.field

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.db.crops.Crops
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.divide.DivideActivity
import com.galronix.app.survey.field.merge.FieldMergeActivity
import com.galronix.app.survey.field.usedlist.UsedFieldsActivity
import com.galronix.app.survey.field.usedlist.UsedFieldsSearchActivity
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.main.map.PageHost
import com.galronix.app.survey.main.map.RecordingWebView
import com.galronix.app.survey.require.RequireListActivity
import com.galronix.app.survey.crops.SelectCropsActivity
import com.galronix.app.survey.field.parcelgift.GiftParcelActivity
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.waitFor
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Backend

/** The field tools: reuse a past field, batch transfer and delete, divide, merge, gift, crops, HD maps. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class FieldToolsTest {
    private val backend = Backend()
    /**
     * Read on each use: the field-tool data of this test's backend.
     */
    private val tools get() = backend.fieldTools
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        UserDataBase.destoryUserDataBase()    // the fields saved by an earlier test would show in this one's lists
        Pilot.ready(backend)
    }

    /** The main screen opened by [signIn]: closed after each test, or it would still take the next test's events. */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        // Safe calls, because tests that never opened the main screen leave main null.
        main?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * Set only by host. A PageHost made directly, as in the past-field test, has to be pumped by
     * hand.
     */
    private var page: PageHost? = null
    /**
     * Each poll first pumps the page, if there is one, then checks done; waitFor runs with its
     * default settings.
     */
    private fun loop(done: () -> Boolean) = check(waitFor { page?.pump(); done() }) { "timed out" }

    /** Signs in on the login screen; with [main], opens the main screen it routes to. */
    private fun signIn(main: Boolean = false): ActivityController<MainActivity>? {
        Pilot.logIn()
        var next: Intent? = null
        // nextStartedActivity hands each intent out once, so the login screen's intent is kept as
        // it is taken.
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        // Only the with-main path records the controller for tearDown; otherwise the result is
        // null.
        return if (main) Robolectric.buildActivity(MainActivity::class.java, next).setup().also { this.main = it } else null
    }

    /**
     * Sends a down and an up at the row's centre through the list's dispatchTouchEvent, the path a
     * finger takes, instead of the row's performClick. Both events share downTime t, and the up
     * comes 50 ms later.
     */
    private fun tap(list: RecyclerView, index: Int) {
        val child = list.getChildAt(index)
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** A [size] m square field [east] m east of a corner near Wuhan, its points as the app keeps them. */
    private fun square(east: Int, size: Int) = listOf(0 to east, 0 to east + size, size to east + size, size to east)
        .map { (n, e) -> listOf((30.5 + n / 111319.49).toString(), (114.3 + e / 95900.0).toString(), "R") }

    /**
     * A local field of requirement "5" on a 50 m square. With east at 0 and 60, two such fields
     * span 0–50 m and 60–110 m, leaving a 10 m gap.
     */
    private fun field(name: String, east: Int) = Field2().apply {
        setField_name(name); requireId = "5"; field_area = "3.75"; mode = 2
        mapPoint = MapPoint().apply { borderPoint = square(east, 50) }
    }

    /** A field the server holds, as it was uploaded: id, name, border and area, of [requirement] under [contract]. */
    private fun held(id: String, name: String, east: Int, requirement: String = "5", contract: String = "3") = backend.fields.fields.put(id, mutableMapOf("fieldId" to id,
        "fieldName" to name, "fieldArea" to "3.75", "requirementId" to requirement, "contractId" to contract,
        "boarderData" to square(east, 50).joinToString(";") { it.joinToString(",") }))

    /**
     * Written by usedFields; receiveResult later needs this same request intent to route the
     * screen's result back to it.
     */
    private var lastRequest: Intent? = null
    /**
     * Matches the defaults of held and field: requirement "5" under contract "3".
     */
    private val require = Require().apply { id = "5"; requirement_id = "5"; contract_type = "1"; contract_id = "3"; requirement_name = "Spring spraying" }

    /** Opens the past-fields screen in [from]'s mode as the field list's sheet does, and waits for its list. */
    private fun usedFields(host: Activity, from: Int, rows: Int): Pair<UsedFieldsActivity, RecyclerView> {
        UsedFieldsActivity.launchForResult(host, Constants.REQUEST_CHOOSE_USEDFIELD, require, from)
        // The past-fields screen is built from the very intent the launch recorded.
        lastRequest = shadowOf(host).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(UsedFieldsActivity::class.java, lastRequest).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        // Waits for exactly rows rows, so an extra or missing field fails here by timing out.
        loop { list.childCount == rows }
        return screen to list
    }

    /**
     * Sorted, so the asserts don't depend on the order the database returns.
     */
    private fun savedFieldNames(requireId: String) = UserDataBase.getInatance().mixFieldDao.getLocalField(requireId).mapNotNull { it.name }.sorted()

    /**
     * TextView is tested before ViewGroup, and any other view gives nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicks btn_confirm on the newest dialog seen so far, without waiting for it.
     */
    private fun confirmLatestDialog() = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_confirm).performClick()

    class CropCatcher {
        // The last Crops posted on the bus; null until one arrives.
        var crop: Crops? = null
        @Subscribe fun on(crop: Crops) { this.crop = crop }
    }

    @Test
    fun pickingACropPostsItsNameAndCloses() {
        // Signed in without the main screen; SelectCropsActivity is built on its own.
        signIn()
        tools.crops.addAll(listOf("小麦", "水稻"))
        val catcher = CropCatcher().also { EventBus.getDefault().register(it) }
        val screen = Robolectric.buildActivity(SelectCropsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_content)
        loop { list.childCount == 2 }
        // Index 1 is the second of the two names added; the event it posts should carry the
        // sub_type "Rice".
        tap(list, 1)
        assertEquals("Rice", catcher.crop?.sub_type)
        assertTrue(screen.isFinishing)
        // Unregistered so the catcher doesn't outlive the test on the default bus.
        EventBus.getDefault().unregister(catcher)
    }

    @Test
    fun anHdMapChosenFromTheListGoesBackToTheMainScreen() {
        val main = signIn(main = true)!!.get()
        // One HD map, whose layerName "north" is what Const.hdField should hold afterwards.
        tools.hdMaps.add(JsonObject().apply { addProperty("id", "7"); addProperty("mapName", "North farm"); addProperty("httpHead", "https://tiles.invalid/north"); addProperty("layerName", "north") })
        HDFieldSelectActivity.launch(main)
        // The launch goes through main, so the request comes from main's shadow; the screen is
        // built from its intent.
        val request = shadowOf(main).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(HDFieldSelectActivity::class.java, request.intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mHDFieldLv)
        loop { list.childCount == 1 }
        list.getChildAt(0).performClick()
        screen.findViewById<Button>(R.id.mConfirm).performClick()
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Robolectric doesn't pass the result between the two activities, so it is handed to main
        // here.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals("north", Const.hdField?.layerName)

        // "back to the normal map" answers an empty HD field, which clears the choice
        HDFieldSelectActivity.launch(main)
        val again = shadowOf(main).nextStartedActivityForResult
        val normal = Robolectric.buildActivity(HDFieldSelectActivity::class.java, again.intent).setup().get()
        // mBackNormal answers without any row being picked.
        normal.findViewById<Button>(R.id.mBackNormal).performClick()
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(normal).resultIntent)
        assertEquals(null, Const.hdField)
    }

    @Test
    fun giftingFieldsFindsThePilotAndCopiesTheChosenFields() {
        signIn()
        // The only number the backend knows, mapped to pilot id "77".
        tools.pilots["13900000002"] = "77"
        backend.requirements.requires.add(JsonObject().apply {
            addProperty("requirement_id", "5"); addProperty("requirement_name", "Spring spraying"); addProperty("user_id", "42")
        })
        held("101", "East plot", 0); held("102", "West plot", 60)
        val screen = Robolectric.buildActivity(GiftParcelActivity::class.java).setup().get()
        val list = screen.findViewById<ExpandableListView>(R.id.mParcelLv)
        // One group row, whose checkbox must take both fields, since the gift below lists 101 and
        // 102.
        loop { list.childCount == 1 }
        list.getChildAt(0).findViewById<CheckBox>(R.id.cbGroup).performClick()
        screen.onOptionsItemSelected(RoboMenuItem(R.id.next))
        val pilot = ShadowDialog.getLatestDialog()
        pilot.findViewById<EditText>(R.id.mAutoPiolet).setText("13900000000")
        pilot.findViewById<Button>(R.id.btn_confirm).performClick()
        // An unknown number comes first: the failure toast must appear while the dialog stays
        // open.
        loop { ShadowToast.getTextOfLatestToast() == app.getString(R.string.get_piolet_fail) }

        pilot.findViewById<EditText>(R.id.mAutoPiolet).setText("13900000002")
        Thread.sleep(1100)    // the dialog refuses a second tap within a second
        pilot.findViewById<Button>(R.id.btn_confirm).performClick()
        // A different latest dialog means the pilot was found; it is confirmed next.
        loop { ShadowDialog.getLatestDialog() != pilot }
        confirmLatestDialog()
        loop { screen.isFinishing }
        // Exactly one gift: the field ids joined by a comma, given to pilot "77".
        assertEquals("101,102" to "77", tools.gifts.single())
    }

    /** Runs the map page of [screen]'s web view ([id]) through [PageHost]; [loop] pumps it. */
    private fun host(screen: Activity, id: Int) = PageHost(screen.findViewById(id)).also { page = it }

    /** Drags the page's map so that its centre, where an anchor goes, is at the page expression [at], then taps [button]. */
    private fun anchor(at: String, button: android.view.View) {
        // at is a page expression, evaluated on the page when it is assigned to V.c.
        page!!.eval("V.c = $at")
        button.performClick()
        // Each of the 11 loop calls pumps the page before done returns true.
        repeat(11) { loop { true } }    // the anchor button ignores a second tap within a second
    }

    @Test
    fun dividingAFieldSavesTheTwoPartsUnderTheNameGiven() {
        signIn()
        // Moved to requirement "6" and doubled to a 100 m square, so savedFieldNames("6") holds
        // only what the divide saves.
        val whole = field("Whole", 0).apply { requireId = "6"; mapPoint.borderPoint = square(0, 100) }
        val screen = Robolectric.buildActivity(DivideActivity::class.java,
            Intent(app, DivideActivity::class.java).putExtra(Const.KEY_FIELD2, whole)).setup().get()
        val page = host(screen, R.id.my_web)
        loop { page.eval("S.border.length") == "4" }
        // the border's corners run south-west, south-east, north-east, north-west
        val (south, north, middle) = listOf("S.border[0][0] - 1e-4", "S.border[2][0] + 1e-4", "(S.border[0][1] + S.border[1][1]) / 2")
        // south and north reach 1e-4 degree past the border, about 11 m at 111319.49 m a degree.
        // east lies 1e-4 degree past the east side, about 10 m at 95900 m a degree.
        screen.findViewById<android.view.View>(R.id.mDivide).performClick()
        // a line east of the field doesn't cut it
        val east = "S.border[1][1] + 1e-4"
        anchor("[$south, $east]", screen.findViewById(R.id.mAnchor))
        anchor("[$north, $east]", screen.findViewById(R.id.mAnchor))
        // anchorCount is compared as a Double, hence 2.0.
        loop { screen.anchorCount == 2.0 }
        screen.findViewById<android.view.View>(R.id.tv_finish).performClick()
        loop { ShadowDialog.getLatestDialog()?.isShowing == true }
        // A line that misses the field brings up the can't-split dialog instead of a name prompt.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(screen.getString(R.string.plots_can_not_split)))
        ShadowDialog.getLatestDialog().dismiss()
        screen.findViewById<android.view.View>(R.id.mDivide).performClick()
        // The second line runs along the middle longitude from 11 m south to 11 m north, cutting
        // the square into two halves 50 m wide.
        anchor("[$south, $middle]", screen.findViewById(R.id.mAnchor))
        anchor("[$north, $middle]", screen.findViewById(R.id.mAnchor))
        Thread.sleep(1100)    // the finish button refuses a second tap within a second
        screen.findViewById<android.view.View>(R.id.tv_finish).performClick()
        loop { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.mName) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.mName).setText("North")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.mConfirm).performClick()
        loop { screen.isFinishing }
        // The name "North" is saved with 1 and 2 appended for the two parts.
        assertEquals(listOf("North1", "North2"), savedFieldNames("6"))
    }

    @Test
    fun mergingTwoChosenFieldsSavesTheMergedFieldWhichUploadsFromTheList() {
        val controller = signIn(main = true)!!
        // Const.fields is static, so it is cleared before this test's two fields go in.
        Const.fields.clear()
        Const.fields.addAll(listOf(field("East", 0), field("West", 60)))
        val screen = Robolectric.buildActivity(FieldMergeActivity::class.java,
            Intent(app, FieldMergeActivity::class.java).putExtra(Const.KEY_DATA, require)).setup().get()
        val page = host(screen, R.id.webView)
        val list = screen.findViewById<RecyclerView>(R.id.mRecycle)
        loop { list.childCount == 2 }
        list.getChildAt(0).performClick()
        // Waits until the second row is laid out with no layout pending before tapping it.
        loop { list.getChildAt(1).isLaidOut && !list.isLayoutRequested }
        list.getChildAt(1).performClick()
        screen.findViewById<android.view.View>(R.id.mergeLayout).performClick()
        // The page must hold both fields before the channel is drawn.
        loop { page.eval("S.fields.length") == "2" }
        screen.findViewById<android.view.View>(R.id.mStartMerge).performClick()
        // a channel from the middle of the first field's east side to the second's west side
        val middle = "(S.fields[0].border[0][0] + S.fields[0].border[2][0]) / 2"
        // The channel runs at mid-height of the first field, from its east side (the SE corner's
        // longitude) to the second field's west side (its SW corner's), across the 10 m gap.
        anchor("[$middle, S.fields[0].border[1][1]]", screen.findViewById(R.id.mAnchor))
        anchor("[$middle, S.fields[1].border[0][1]]", screen.findViewById(R.id.mAnchor))
        screen.findViewById<android.view.View>(R.id.mFinishMerge).performClick()
        loop { screen.mergeField != null }
        // Twice the 3.75 that each part has, with two decimals.
        assertEquals("7.50", screen.mergeField!!.field_area)
        screen.findViewById<android.view.View>(R.id.mMerge).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.mName).setText("Joined")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.mConfirm).performClick()
        loop { screen.isFinishing }
        assertEquals(listOf("Joined"), savedFieldNames("5"))

        // uploaded from the requirement's field list: the server keeps the merged border, its parts and the channel
        // from the first part (0) to the second (1)
        controller.newIntent(Intent().putExtra(Const.KEY_PATH, Const.PATH_REQUIRE).putExtra(Const.KEY_REQUIRE, require))
        val main = controller.get()
        // host also sets page, so the loops below pump the main screen's map page.
        host(main, R.id.webView)
        loop { "Joined" in names(main) }
        val rows = main.findViewById<RecyclerView>(R.id.mRecyclerview)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Joined" in texts(it) }.findViewById<android.view.View>(R.id.iv_upload).performClick()
        // The upload lands in the backend's field map under a key of its own, so it is found by
        // name.
        loop { backend.fields.fields.values.any { it["fieldName"] == "Joined" } }
        val sent = backend.fields.fields.values.single { it["fieldName"] == "Joined" }
        assertEquals("1", sent["isCombinePoly"])
        assertEquals(screen.mergeField!!.mapPoint.borderPoint.size, sent["boarderData"]!!.split(";").size)
        // comPolyJson holds two items, parts then channels; Gson reads its numbers as doubles.
        val (parts, channels) = Gson().fromJson(sent["comPolyJson"], List::class.java) as List<List<List<List<Any>>>>
        assertEquals(2, parts.size)
        // Position 1 of each channel end holds a part index: one channel, running from part 0 to
        // part 1.
        assertEquals(listOf(listOf(0.0, 1.0)), channels.map { c -> c.map { end -> end[1] } })
    }

    @Test
    fun aPastFieldChosenAfterTheCountCheckGoesToTheMainScreensFieldList() {
        val controller = signIn(main = true)!!
        val main = controller.get()
        // the requirement list opens the main screen on the requirement's field list
        controller.newIntent(Intent().putExtra(Const.KEY_PATH, Const.PATH_REQUIRE).putExtra(Const.KEY_REQUIRE, require))
        // Two past fields of requirement "9" and one of contract "4"; the past-fields list below
        // must show two rows.
        held("301", "Old east", 0, "9"); held("302", "Old west", 60, "9"); held("303", "North", 120, contract = "4")
        // Puts the phone at the corner that square measures from.
        MapModelImp.mLatLng.latitude = 30.5
        MapModelImp.mLatLng.longitude = 114.3
        val (screen, _) = usedFields(main, Const.USED_FIELD, 2)
        // the field is found through the search screen
        screen.findViewById<android.view.View>(R.id.layout_search).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val search = Robolectric.buildActivity(UsedFieldsSearchActivity::class.java, request.intent).setup().get()
        val found = search.findViewById<RecyclerView>(R.id.rv_fields)
        loop { found.childCount == 2 }
        // Searching for "west" must narrow the two fields found down to one.
        search.findViewById<EditText>(R.id.et_search).apply { setText("west"); onEditorAction(0) }
        loop { found.childCount == 1 }
        found.getChildAt(0).performClick()
        search.findViewById<android.view.View>(R.id.tv_done).performClick()
        // The search's result is passed back to the past-fields screen by hand, and next then
        // finishes that screen.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        screen.findViewById<android.view.View>(R.id.action_next).performClick()
        loop { screen.isFinishing }
        // The count check must have reached the backend by the time the screen finishes.
        assertTrue(backend.requests.any { it.startsWith("POST crm/ch/checkReqFieldNum") })
        assertEquals(Const.RESULT_DATA, shadowOf(screen).resultCode)
        // lastRequest is the intent that usedFields launched, so main takes the result as the
        // answer to it.
        shadowOf(main).receiveResult(lastRequest, Const.RESULT_DATA, shadowOf(screen).resultIntent)
        loop { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.ev_name) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.ev_name).setText("Reused west")
        confirmLatestDialog()
        // the field list hands the named copy to the field's detail panel, which saves it once the map page (run in node)
        // answers with its points, and takes it back as a new field
        val page = PageHost(main.findViewById(R.id.webView))
        // This test never calls host, so loop pumps nothing and the block pumps page itself. It
        // waits for both the panel's name and the local save.
        loop { page.pump(); main.findViewById<android.widget.TextView>(R.id.mPlotName)?.text == "Reused west" && savedFieldNames("5") == listOf("Reused west") }
        // the past field's four corners stay (the server's past fields come with the border closed)
        val reused = UserDataBase.getInatance().mixFieldDao.getLocalField("5").single()
        assertEquals(4, Gson().fromJson(reused.json, MapPoint::class.java).borderPoint.size)
        assertEquals("3.75", reused.fieldArea)
        // Opening the drawer list must show the new field.
        main.findViewById<android.view.View>(R.id.mDrawer).performClick()
        loop { page.pump(); "Reused west" in names(main) }
    }

    /**
     * Empty while the field list isn't on screen.
     */
    private fun names(main: MainActivity) = main.findViewById<android.view.View?>(R.id.mRecyclerview)?.let { texts(it) }.orEmpty()

    @Test
    fun batchTransferMovesTheChosenFieldsToTheRequirementPicked() {
        held("101", "East", 0); held("102", "West", 60)
        val controller = signIn(main = true)!!
        controller.newIntent(Intent().putExtra(Const.KEY_PATH, Const.PATH_REQUIRE).putExtra(Const.KEY_REQUIRE, require))
        // The pending-requirements call answers with two entries: the test's "5" and "8", named
        // Autumn.
        backend.route("GET", "crm/ch/listWaitExecuteRequirement") {
            backend.ok(listOf(mapOf("requirement_id" to "5", "work_type" to 1), mapOf("requirement_id" to "8", "requirement_name" to "Autumn", "work_type" to 1)))
        }
        val main = controller.get()
        loop { "West" in names(main) }
        val (screen, list) = usedFields(main, Const.BATCH_TRANSFER, 2)
        // Row 1, West (field 102), is the field moved.
        list.getChildAt(1).performClick()
        screen.findViewById<android.view.View>(R.id.action_next).performClick()
        val targets = Robolectric.buildActivity(RequireListActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val requirements = targets.findViewById<RecyclerView>(R.id.rv_require)
        // One row of the two answered is offered, and that row is picked.
        loop { requirements.childCount == 1 }
        requirements.getChildAt(0).performClick()
        targets.findViewById<Button>(R.id.btnConfirm).performClick()
        loop { targets.isFinishing }
        // The server's copy of 102 now belongs to requirement "8".
        assertEquals("8", backend.fields.fields["102"]!!["requirementId"])
        // back on the field list, which loads the requirement's fields again
        screen.onBackPressed()
        // The screen's result code goes back to main for lastRequest with no data; the list then
        // reloads without West.
        shadowOf(main).receiveResult(lastRequest, shadowOf(screen).resultCode, null)
        loop { "West" !in names(main) && "East" in names(main) }
    }

    @Test
    fun batchDeleteDeletesTheChosenFieldsAfterConfirming() {
        signIn()
        held("101", "East", 0); held("102", "West", 60)
        Const.bactchFields.clear()
        // Const.bactchFields is static and must lose the deleted field just as the server does.
        Const.bactchFields.addAll(listOf(field("East", 0).apply { setField_id("101") }, field("West", 60).apply { setField_id("102") }))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Hosted by a plain Activity, since no main screen is needed.
        val (screen, list) = usedFields(host, Const.BATCH_DELTE, 2)
        // Row 0, East (field 101), is the field deleted.
        list.getChildAt(0).performClick()
        screen.findViewById<android.view.View>(R.id.action_next).performClick()
        confirmLatestDialog()
        loop { ShadowToast.getTextOfLatestToast() == app.getString(R.string.delete_field_success) }
        // Only 102 remains on the server, and only West remains in the static list.
        assertEquals(setOf("102"), backend.fields.fields.keys)
        assertEquals(listOf("West"), Const.bactchFields.map { it.name })
    }
}
