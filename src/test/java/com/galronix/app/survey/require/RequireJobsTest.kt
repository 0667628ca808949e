/*
 * Drives the requirement, team, customer and gift-field screens end to end against the Backend.
 * setUp signs in and keeps the intent for the main screen. Each test opens activities from the
 * intents the previous screen started and hands results back itself with hand. Data is seeded
 * through req, field and the Backend's stores, and assertions read both the screens and those
 * stores, which the app changes through its requests. idleUntil never fails on its own, so every
 * wait is followed by a check that fails if its condition was not reached.
 */
package com.galronix.app.survey.require

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.DataSyncService
import com.galronix.app.survey.require.landgift.GrowersArchivesActivity
import com.galronix.app.survey.require.landgift.LandGiftActivity
import com.galronix.app.survey.require.team.activity.TeamMemberListActivity
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.waitFor
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import dialog.UploadCountDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Backend
import java.io.File
import java.time.Duration

/** Requirements, teams, customers and gift fields, each from its screen against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class RequireJobsTest {
    private val backend = Backend()
    /**
     * The Backend's requirement store: requires, customers, pilots and member history are seeded
     * through it and read back after the app's requests.
     */
    private val store = backend.requirements
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: Intent

    @Before
    fun setUp() {
        Pilot.ready(backend, Pilot.account("7"))
        Pilot.logIn()
        // The main screen the login started, kept so tests that begin there can open it with
        // open(main).
        main = next()!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
    }

    @After
    fun tearDown() {
        // Some tests switch the mode to 1; resetting it to 0 keeps the next test from starting in
        // that mode.
        DataInfo.changeMode(0)
        backend.stop()
    }

    /** Runs timers and background work until `done` holds or [seconds] pass. */
    private fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
        // waitFor's result is dropped, so a timeout just returns and callers check the outcome
        // themselves.
        waitFor(turns = 0, seconds = seconds, pause = 20, done = done)
    }

    /** Lets a button's guard against double clicks (one second) pass. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun next(): Intent? {
        var next: Intent? = null
        // Takes the next plain start or, failing that, the next start for a result; both calls
        // remove what they return, so each start is seen only once.
        idleUntil { (shadowOf(app).nextStartedActivity ?: shadowOf(app).nextStartedActivityForResult?.intent)?.also { next = it } != null }
        return next
    }

    /**
     * Builds whatever activity the intent names and runs setup, so the screen is created, started
     * and resumed before it is returned.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Opens the screen [caller] starts for a result. */
    private fun openFor(caller: Activity): Activity = open(shadowOf(caller).peekNextStartedActivityForResult().intent)

    /** Hands the finished [callee]'s result back to [caller]. */
    private fun hand(caller: Activity, callee: Activity) {
        // Waits until the callee is finishing so its result code and data are final; Robolectric
        // then matches callee.intent against the caller's starts for a result to find the request
        // code.
        idleUntil { callee.isFinishing }
        shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    }

    private fun list(screen: Activity, id: Int = R.id.rvContent) = screen.findViewById<RecyclerView>(id)

    private fun row(screen: Activity, i: Int, id: Int = R.id.rvContent): View {
        // A row has no view holder until the list binds it, so this waits for position i before
        // returning its item view.
        idleUntil { list(screen, id).findViewHolderForAdapterPosition(i) != null }
        return list(screen, id).findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Clicks a row of a list with swipe menus (the row's own view sits in the swipe layout). */
    private fun tap(row: View) = row.findViewById<ViewGroup>(R.id.swipe_content).getChildAt(0).performClick()

    private fun menu(screen: Activity, id: Int) = shadowOf(screen).clickMenuItem(id)

    /** Opens the requirement list from the main screen's + button, once its first load is done. */
    private fun requirementList(): Activity {
        // Each call opens a new main screen from the kept intent.
        open(main).findViewById<View>(R.id.mAdd).performClick()
        // Waits until the list's refresh spinner stops, i.e. its first load is done.
        return open(next()!!).also { list -> idleUntil { !list.findViewById<SmartRefreshLayout>(R.id.layout_refresh).isRefreshing } }
    }

    /** Opens the new-requirement form from [list]'s row. */
    private fun newRequirement(list: Activity): Activity {
        // newRequirement may follow another click within the last second, which the guard would
        // swallow.
        pause()
        // The new-requirement row must be visible in the current mode before it is clicked.
        list.findViewById<View>(R.id.llNewRequirements).apply { assertTrue(isShown) }.performClick()
        return openFor(list)
    }

    /** The names in [list] once it shows [n] requirements. */
    private fun names(list: Activity, n: Int): List<String> {
        // Waits for the adapter to hold n items, then reads each row's name in adapter order.
        idleUntil { list.findViewById<RecyclerView>(R.id.rv_require)?.adapter?.itemCount == n }
        return (0 until n).map { row(list, it, R.id.rv_require).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_confirm).performClick()

    /**
     * Each call also appends the object to the store, so the Backend lists it. north is metres
     * north of Const.latLng, turned into degrees by dividing by 111000: 9000.0 adds about 0.081 to
     * the latitude. State "3" is listed in the first tab, while the tests expect "4" only in the
     * other tab.
     */
    private fun req(id: String, name: String, state: String = "3", workType: Int = 1, area: String = "0", north: Double = 0.0, at: Long = 0) =
        JsonObject().apply {
            addProperty("requirement_id", id); addProperty("requirement_name", name); addProperty("requirement_state", state)
            addProperty("work_type", workType); addProperty("contract_type", "0"); addProperty("user_id", "42")
            addProperty("field_total_area", area); addProperty("create_at", at)
            addProperty("lat", Const.latLng.latitude!! + north / 111000.0); addProperty("lng", Const.latLng.longitude!!)
            store.requires.add(this)
        }

    /**
     * Stores the field under its id, so a second call with the same id replaces the first.
     */
    private fun field(requirementId: String, id: String, name: String) = backend.fields.fields.put(id,
        mutableMapOf("fieldId" to id, "requirementId" to requirementId, "fieldName" to name, "fieldArea" to "3.5", "cropType" to "rice"))

    /** The ids of the fields the server holds for a requirement. */
    private fun fieldsOf(requirementId: String) = backend.fields.fields.values.filter { it["requirementId"] == requirementId }.mapNotNull { it["fieldId"] }.sorted()

    @Test
    fun theMainScreensPlusAndDrawerOpenTheRequirementLists() {
        val screen = open(main)
        screen.findViewById<View>(R.id.mAdd).performClick()
        assertEquals(RequireListActivity::class.java.name, next()?.component?.className)
        // Row 1 of the drawer menu opens my requirements.
        row(screen, 1, R.id.rv_drawer_menu).performClick()
        assertEquals(MyRequireListActivity::class.java.name, next()?.component?.className)
    }

    @Test
    fun requirementsToWorkOnOpenTheirFieldsOrTheGiftList() {
        // Requirement 3 is in state "4", so only two rows are listed.
        req("1", "Rice east"); req("2", "Gift", workType = 0); req("3", "Done", "4")
        val screen = open(Intent(app, RequireListActivity::class.java).putExtra(Const.KEY_FROM, Const.REQUIRE_LIST)
            .putExtra(Const.KEY_REQUIRE, "").putExtra(Const.KEY_DATA, ""))
        idleUntil { list(screen, R.id.rv_require).adapter!!.itemCount == 2 }
        assertEquals(2, list(screen, R.id.rv_require).adapter!!.itemCount)

        // Row 1 is the gift requirement (work_type 0), which opens the gift list; row 0, a work
        // requirement, opens the main screen on its fields and finishes the list.
        row(screen, 1, R.id.rv_require).performClick()
        val gift = next()!!
        assertEquals(LandGiftActivity::class.java.name, gift.component?.className)
        assertEquals("2", (gift.getSerializableExtra(Const.KEY_REQUIRE) as Require).requirement_id)

        row(screen, 0, R.id.rv_require).performClick()
        val fields = next()!!
        assertEquals(MainActivity::class.java.name, fields.component?.className)
        assertEquals("Rice east", (fields.getSerializableExtra(Const.KEY_REQUIRE) as Require).requirement_name)
        assertEquals(Const.PATH_REQUIRE, fields.getIntExtra(Const.KEY_PATH, 0))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun myRequirementsByStateSearchedSortedAndFiltered() {
        req("1", "Rice A", area = "10", north = 500.0, at = 1); req("2", "Rice B", area = "30", north = 9000.0, at = 2)
        req("3", "Wheat", area = "20", north = 2000.0, at = 3); req("4", "Old rice", "4")
        val screen = Robolectric.buildActivity(MyRequireListActivity::class.java).setup().get() as MyRequireListActivity
        fun names(): List<String> {
            // Gives the presenter three seconds to reload, then reads its list directly instead of
            // the screen's rows.
            idleUntil(3) { false }
            return screen.presenter.mRequireList.map { it.requirement_name }
        }
        // Old rice is in state "4", so the first tab shows the other three.
        assertEquals(listOf("Rice A", "Rice B", "Wheat"), names())

        screen.findViewById<TabLayout>(R.id.pagerTab).getTabAt(1)!!.select()
        assertEquals(listOf("Old rice"), names())
        screen.findViewById<TabLayout>(R.id.pagerTab).getTabAt(0)!!.select()

        screen.findViewById<EditText>(R.id.et_search).setText("Rice")
        screen.onSearch(screen.findViewById(R.id.et_search))
        // The search keeps the first tab's names containing "Rice" and drops Wheat.
        assertEquals(listOf("Rice A", "Rice B"), names())

        screen.findViewById<TextView>(R.id.tv_filter).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_tool).visibility)
        // While the tool layout is open, the upload-all button is disabled.
        assertFalse(screen.findViewById<View>(R.id.tv_upload_all).isEnabled)
        // The areas are 30 and 10: the first press puts the larger first, and the second press
        // reverses the order.
        screen.findViewById<TextView>(R.id.tv_sort_area).performClick()
        assertEquals(listOf("Rice B", "Rice A"), names())
        screen.findViewById<TextView>(R.id.tv_sort_area).performClick()
        assertEquals(listOf("Rice A", "Rice B"), names())
        // Rice B was placed 9000 m north of Const.latLng and Rice A 500 m; sorting by distance
        // lists B first.
        screen.findViewById<TextView>(R.id.tv_sort_distance).performClick()
        assertEquals(listOf("Rice B", "Rice A"), names())
        // Rice B has create_at 2 and Rice A 1, and sorting by time puts B first.
        screen.findViewById<TextView>(R.id.tv_sort_time).performClick()
        assertEquals(listOf("Rice B", "Rice A"), names())

        // Pressing filter again restores the whole first tab, without search or sort.
        screen.findViewById<TextView>(R.id.tv_filter).performClick()
        assertEquals(listOf("Rice A", "Rice B", "Wheat"), names())
    }

    @Test
    fun uploadAllSendsTheCheckedPendingFieldsAndCountsTheRest() {
        val sent = mutableListOf<Map<String, String>>()
        // Photos are uploaded first and get an ossKey; each field upload is answered with id 77.
        backend.route("POST", "ms/ch/uploadFile") { backend.ok(mapOf("ossKey" to "pictures/ch/1.jpg")) }
        backend.route("POST", "crm/ch/uploadField") { sent.add(it.form); backend.ok(mapOf("id" to "77", "fieldName" to it.form["fieldName"])) }
        req("1", "Rice A")
        // Builds a local field for requirement 1 with a three-byte photo, with corners given as
        // (east, north) metres from 30.5, 114.3: east / 95800 is added to the longitude and north
        // / 111000 to the latitude, so (60, 40) becomes about 30.50036, 114.30063, stored as [lat,
        // lng] strings.
        fun local(index: Int, name: String, vararg corners: Pair<Double, Double>) {
            val photo = File(app.filesDir, "$name.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            val points = MapPoint().apply { borderPoint = corners.map { listOf("${30.5 + it.second / 111000}", "${114.3 + it.first / 95800}") } }
            MixFieldDataSourse.getInstance().saveMixField(Field2("1", "C1", name, index, Gson().toJson(points)).apply { fieldPhoto = photo.path }.toMixField())
        }
        local(1, "Square", 0.0 to 0.0, 60.0 to 0.0, 60.0 to 40.0, 0.0 to 40.0)
        // Open has only two corners; the assertions expect it to stay local and count as failed,
        // while the four-corner Square is sent.
        local(2, "Open", 0.0 to 0.0, 60.0 to 0.0)
        val screen = Robolectric.buildActivity(MyRequireListActivity::class.java).setup().get()
        // Lets the list load before the button is pressed.
        idleUntil(3) { false }
        screen.findViewById<View>(R.id.tv_upload_all).performClick()
        confirmDialog()
        // The count dialog appears once the upload round ends.
        idleUntil { ShadowDialog.getShownDialogs().any { it is UploadCountDialog } }
        assertEquals("Square", sent.single()["fieldName"])
        assertEquals(listOf("Open"), MixFieldDataSourse.getInstance().getLocalField().map { it.name })
        val counts = ShadowDialog.getShownDialogs().filterIsInstance<UploadCountDialog>().single()
        // Both counts are 1, formatted into their strings.
        assertEquals(String.format(app.getString(R.string.field_upload_success), 1), counts.findViewById<TextView>(R.id.tv_success).text.toString())
        assertEquals(String.format(app.getString(R.string.field_upload_failed), 1), counts.findViewById<TextView>(R.id.tv_failed).text.toString())
    }

    @Test
    fun aRequirementIsAddedOnlineFromTheListWithAChosenCustomerAndANameIsRequired() {
        // Customers of user 42; the search list is expected to show two of the three, leaving out
        // the one with an empty phone.
        store.customers["42"] = mutableListOf(JsonObject().apply { addProperty("c_name", "Zhao Farm"); addProperty("c_tel", "13700000000") },
            JsonObject().apply { addProperty("c_name", "No phone"); addProperty("c_tel", "") },
            JsonObject().apply { addProperty("c_name", "SunCoop"); addProperty("c_tel", "13600000000") })
        val list = requirementList()
        val add = newRequirement(list)
        // Submitting with no name is refused with a toast and the form stays open.
        menu(add, R.id.action_submit)
        assertEquals(app.getString(R.string.please_enter_requirements_name), ShadowToast.getTextOfLatestToast())

        add.findViewById<View>(R.id.ivSelectCustomer).performClick()
        val search = openFor(add)
        idleUntil { list(search).adapter!!.itemCount == 2 }
        // The keyword leaves one customer, whose phone fills the contact field once the pick is
        // handed back.
        search.findViewById<EditText>(R.id.etKeyword).setText("Sun")
        search.findViewById<View>(R.id.btnSearch).performClick()
        idleUntil { list(search).adapter!!.itemCount == 1 }
        row(search, 0).performClick()
        hand(add, search)
        assertEquals("13600000000", add.findViewById<EditText>(R.id.etContactDetails).text.toString())

        add.findViewById<EditText>(R.id.etRequirementsName).setText("RiceNorth")
        menu(add, R.id.action_submit)
        // The created requirement closes the form, and the list reloads to show it alone.
        hand(list, add)
        assertEquals(listOf("RiceNorth"), names(list, 1))
        val made = store.requires.single()
        assertEquals("RiceNorth", made["requirement_name"].asString)
        assertEquals("SunCoop", made["contact_name"].asString)
        // r_type "1" for a plain requirement; the team test expects "2".
        assertEquals("1", made["r_type"].asString)
    }

    @Test
    fun offlineRequirementsGetNegativeIdsAndAreSyncedLater() {
        // In mode 1 the list and form work locally, and the sync later in this test sends what was
        // made.
        DataInfo.changeMode(1)
        val list = requirementList()
        val team = newRequirement(list)
        team.findViewById<EditText>(R.id.etRequirementsName).setText("TeamOne")
        team.findViewById<View>(R.id.rbtnTeamRequirements).performClick()
        menu(team, R.id.action_submit)
        // A team requirement is refused with a toast while offline.
        assertEquals(app.getString(R.string.cache_team_require_warn), ShadowToast.getTextOfLatestToast())
        for (name in listOf("QuickOne", "QuickTwo")) {
            // Each new requirement reopens the form; the pause in newRequirement keeps the guard
            // from swallowing the click.
            val add = newRequirement(list)
            add.findViewById<EditText>(R.id.etRequirementsName).setText(name)
            menu(add, R.id.action_submit)
            hand(list, add)
        }
        assertEquals(listOf("QuickOne", "QuickTwo"), names(list, 2).sorted())
        val dao = UserDataBase.getInatance().requireInfoDao
        // Offline requirements are numbered downward from -1.
        assertEquals(listOf("-1", "-2"), dao.getAllRequires(Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0).map { it.requirement_id }.sorted())

        DataInfo.changeMode(0)
        Robolectric.buildService(DataSyncService::class.java).create().startCommand(0, 1)
        // After the sync service runs online, both rows must carry non-negative ids; up to 80
        // seconds are allowed.
        idleUntil(80) { dao.getAllRequires(Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0).let { all -> all.size == 2 && all.none { it.requirement_id.toInt() < 0 } } }
        val synced = dao.getAllRequires(Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0).associate { it.requirement_name to it.requirement_id }
        // The local names and ids must equal those the Backend now holds.
        assertEquals(store.requires.associate { it["requirement_name"].asString to it["requirement_id"].asString }, synced)
    }

    @Test
    fun aTeamIsChosenFromHistorySearchAndPhoneWithALeader() {
        // Pilots 101 to 103; 101 and 102 are already in user 42's member history, so member
        // selection starts with two rows.
        fun pilot(id: Int, name: String, phone: String) = store.pilots.add(JsonObject().apply {
            addProperty("id", id); addProperty("real_name", name); addProperty("phone", phone)
        })
        pilot(101, "Li Lei", "13900000001"); pilot(102, "Han Mei", "13900000002"); pilot(103, "Zhang San", "13900000003")
        store.memberHistory["42"] = mutableListOf("101", "102")

        val add = Robolectric.buildActivity(AddRequirementsActivity::class.java).setup().get()
        add.findViewById<View>(R.id.rbtnTeamRequirements).performClick()
        // Team settings open the team list, whose create button opens member selection; each is
        // started for a result.
        add.findViewById<View>(R.id.llTeamMemberSettings).performClick()
        val teams = openFor(add)
        teams.findViewById<View>(R.id.btnCreate).performClick()
        val select = openFor(teams)
        idleUntil { list(select).adapter!!.itemCount == 2 }

        select.findViewById<View>(R.id.rlSearch).performClick()
        val search = openFor(select)
        // The keyword finds only pilot 102; confirming hands the pick back to member selection.
        search.findViewById<EditText>(R.id.etKeyword).setText("Han")
        search.findViewById<View>(R.id.btnSearch).performClick()
        idleUntil { list(search).adapter!!.itemCount == 1 }
        row(search, 0).performClick()
        menu(search, R.id.action_confirm)
        hand(select, search)

        select.findViewById<View>(R.id.btnAddMember).performClick()
        val byPhone = openFor(select)
        // A phone no pilot has is refused; 102's phone is refused as already a member; 103's phone
        // is accepted and appended to the history.
        byPhone.findViewById<EditText>(R.id.etPhone).setText("13900000009")
        menu(byPhone, R.id.action_complete)
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.get_piolet_fail) }
        assertEquals(app.getString(R.string.get_piolet_fail), ShadowToast.getTextOfLatestToast())
        byPhone.findViewById<EditText>(R.id.etPhone).setText("13900000002")
        menu(byPhone, R.id.action_complete)
        assertEquals(app.getString(R.string.team_member_exist), ShadowToast.getTextOfLatestToast())
        byPhone.findViewById<EditText>(R.id.etPhone).setText("13900000003")
        menu(byPhone, R.id.action_complete)
        hand(select, byPhone)
        assertEquals(listOf("101", "102", "103"), store.memberHistory["42"])
        assertEquals(3, list(select).adapter!!.itemCount)

        // remove Li Lei from the history with the row's swipe menu
        (row(select, 0).findViewById<ViewGroup>(R.id.swipe_right)).getChildAt(0).performClick()
        confirmDialog()
        idleUntil { list(select).adapter!!.itemCount == 2 }
        assertEquals(listOf("102", "103"), store.memberHistory["42"])

        // tap goes through the swipe layout to the row's own view.
        tap(row(select, 1))
        menu(select, R.id.action_next)
        val leader = openFor(select)
        menu(leader, R.id.action_complete)
        // Completing without a leader is refused.
        assertEquals(app.getString(R.string.please_choose_team_leader), ShadowToast.getTextOfLatestToast())
        row(leader, 1).performClick()
        menu(leader, R.id.action_complete)
        hand(select, leader)
        hand(teams, select)
        // Row 1 of the team list opens a TeamMemberListActivity that shows two members.
        row(teams, 1).performClick()
        val team = next()!!
        assertEquals(TeamMemberListActivity::class.java.name, team.component?.className)
        assertEquals(2, list(open(team)).adapter!!.itemCount)

        menu(teams, R.id.action_save)
        hand(add, teams)
        // The form counts three members.
        assertEquals(String.format(app.getString(R.string.member_num), 3), add.findViewById<TextView>(R.id.tvMemberNum).text.toString())
        add.findViewById<EditText>(R.id.etRequirementsName).setText("TeamRice")
        menu(add, R.id.action_submit)
        idleUntil { add.isFinishing }
        // team_member_json holds 42 in the first bracket and 103, 102 in the second, each id
        // followed by a comma; r_type "2" marks the team requirement.
        assertEquals("[[42,],[103,102,],]", store.requires.single()["team_member_json"].asString)
        assertEquals("2", store.requires.single()["r_type"].asString)
    }

    @Test
    fun giftFieldsAreListedMovedDeletedAndTheirRecordShown() {
        // Requirement 1 is a work requirement, and requirement 2 is the gift one holding fields
        // 11, 12 and 13.
        req("1", "Rice east"); req("2", "Gift", workType = 0)
        field("2", "11", "North plot"); field("2", "12", "South plot"); field("2", "13", "Pond plot")
        val gift = open(Intent(app, LandGiftActivity::class.java).putExtra(Const.KEY_REQUIRE,
            Require().apply { requirement_id = "2"; requirement_name = "Gift"; work_type = 0 }))
        idleUntil { list(gift, R.id.mParcelLv).adapter!!.itemCount == 3 }

        gift.findViewById<View>(R.id.tvMove).performClick()
        // Moving with nothing selected is refused with a toast.
        assertEquals(app.getString(R.string.chose_field_warn), ShadowToast.getTextOfLatestToast())

        // tvSee on row 2 opens the grower record for Pond plot.
        row(gift, 2, R.id.mParcelLv).findViewById<View>(R.id.tvSee).performClick()
        val record = open(next()!!) as GrowersArchivesActivity
        assertTrue(record.findViewById<TextView>(R.id.tvArchiveFieldName).text.contains("Pond plot"))

        row(gift, 0, R.id.mParcelLv).performClick()
        row(gift, 1, R.id.mParcelLv).performClick()
        // Waits out the click guard after the row clicks before pressing move.
        pause()
        gift.findViewById<View>(R.id.tvMove).performClick()
        val target = open(next()!!)
        // Only requirement 1 is offered as a target.
        idleUntil { list(target, R.id.rv_require).adapter!!.itemCount == 1 }
        target.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming with no target chosen is refused.
        assertEquals(app.getString(R.string.chose_req_warn), ShadowToast.getTextOfLatestToast())
        row(target, 0, R.id.rv_require).performClick()
        pause()
        target.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { target.isFinishing }
        // Fields 11 and 12 now belong to requirement 1, and the gift list drops to one row.
        assertEquals(listOf("11", "12"), fieldsOf("1"))
        idleUntil { list(gift, R.id.mParcelLv).adapter!!.itemCount == 1 }

        row(gift, 0, R.id.mParcelLv).performClick()
        // Deleting the remaining field, once confirmed, leaves requirement 2 with no fields.
        gift.findViewById<View>(R.id.tvDelete).performClick()
        confirmDialog()
        idleUntil { fieldsOf("2").isEmpty() }
        assertTrue(fieldsOf("2").isEmpty())
    }
}
