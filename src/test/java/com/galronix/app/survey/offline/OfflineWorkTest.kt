/*
 * Exercises offline work through the real screens against the Backend: caching a requirement's
 * fields and locking them, sending cached fields to another device over the LAN or to the share
 * sheet, unlocking them, offline sign-in, and the sync service uploading requirements made
 * offline. setUp readies the pilot against the Backend. Each test then builds activities from the
 * intents the previous screen started and waits with loop, which fails the test on timeout. The
 * Backend is stopped and the user database destroyed after every test.
 */
package com.galronix.app.survey.offline

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.offline.activity.OfflineFieldActivity
import com.galronix.app.survey.offline.activity.OfflineRequirementActivity
import com.galronix.app.survey.offline.activity.ShareFieldActivity
import com.galronix.app.survey.require.RequireListActivity
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.waitFor
import com.galronix.protocol.model.Fields
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Backend
import standin.ShareDevice
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.TimeUnit

/** Offline work: caching requirements and fields, sharing and unlocking them, offline sign-in and the sync back. */
@RunWith(RobolectricTestRunner::class)
class OfflineWorkTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = UserDataBase.getInatance()
    /**
     * Three corners as [latitude, longitude] string pairs; cachedField stores them as the field's
     * borderPoint, and the share-sheet test compares its output with the first pair.
     */
    private val border = "[[\"31.2304\",\"121.4737\"],[\"31.2314\",\"121.4737\"],[\"31.2314\",\"121.4747\"]]"

    @Before
    fun setUp() {
        Pilot.ready(backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        UserDataBase.destoryUserDataBase()
    }

    /** Runs the main looper (and lets background work run) until `done` holds, for up to `seconds` of real time. */
    private fun loop(seconds: Int = 20, done: () -> Boolean) = check(waitFor(turns = 0, seconds = seconds, pause = 20, done = done)) { "timed out" }

    private fun nextScreen(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns from Robolectric's queue, so each call
        // yields a started screen only once; the loop keeps polling until one appears.
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * Signs in online and checks that login hands over to the main screen, consuming that start so
     * later nextScreen calls see only what follows it.
     */
    private fun signIn(): LoginActivity {
        val login = Pilot.logIn()
        assertEquals(MainActivity::class.java.name, nextScreen().component?.className)
        return login
    }

    private fun clickRow(list: RecyclerView, row: Int) {
        // getChildAt returns null until the list has laid out that row, so the click waits for at
        // least row + 1 children.
        loop { list.childCount > row }
        list.getChildAt(row).performClick()
    }

    /** A requirement cached for offline work with one locked field (the lock list reads local index 22). */
    private fun cachedField(): Require {
        // Requirement 7 with field 77 matches the "7/77" key under which the Backend records locks
        // in the unlock test.
        val require = Require().apply { requirement_id = "7"; requirement_name = "North farm"; from_page = Require.OFFLINE_REQUIRE }
        db.requireInfoDao.insertRequire(require)
        // lock = 1 is what getLockFields("7") counts in the unlock test; the json reuses border
        // for the share tests.
        db.mixFieldDao.saveMixField(MixField("7", 22, "77").apply {
            name = "Pond side"; mode = 1; lock = 1; json = "{\"borderPoint\":$border,\"barrierPoint\":[]}"
        })
        return require
    }

    /**
     * Kept in a field so the rotation test can call configurationChange on the same controller
     * that built the share screen.
     */
    private lateinit var shareController: ActivityController<ShareFieldActivity>

    private fun shareScreen(action: Int): ShareFieldActivity {
        // Signs in, seeds the cached field, then builds the share screen from the intent launch
        // started with the chosen action, share or unlock.
        ShareFieldActivity.launch(signIn(), cachedField(), action)
        shareController = Robolectric.buildActivity(ShareFieldActivity::class.java, nextScreen()).setup()
        val screen = shareController.get()
        clickRow(screen.findViewById(R.id.rvField), 0)
        // Selects the first field and presses the action button, then idles the main looper so
        // fragments the click commits are attached before callers look up "sendDialog".
        screen.findViewById<Button>(R.id.btnCache).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun cachingARequirementReportsItsFieldsOfflineAndKeepsThemLocked() {
        val login = signIn()
        // Requirement 7 is offered for caching; the field route below answers with field 77, so a
        // successful cache yields the key "7/77".
        backend.offline.waiting.add(JsonObject().apply { addProperty("requirement_id", "7"); addProperty("requirement_name", "North farm") })
        // One field of area "1.5" with a three-point path in "lat,lng;" form; requireId echoes the
        // queried requirement, and the area reappears as "1.50" in field_total_area.
        backend.route("GET", "crm/ch/listRequirementField") { call ->
            backend.ok(listOf(mapOf("field_id" to "77", "field_name" to "Pond side", "field_area" to "1.5", "requireId" to call.query["requirementId"],
                "field_path" to "31.2304,121.4737;31.2314,121.4737;31.2314,121.4747;")))
        }
        // the requirement list's "cache" item: refused while offline
        RequireListActivity.launch(login, Const.REQUIRE_LIST)
        val list = Robolectric.buildActivity(RequireListActivity::class.java, nextScreen()).setup().get()
        // While offline the cache menu item shows a warning dialog instead of starting a screen;
        // back online the same item leads on to OfflineRequirementActivity.
        DataInfo.changeMode(DataInfo.MODE_OFFLINE)
        shadowOf(list).clickMenuItem(R.id.action_cache)
        assertEquals(app.getString(R.string.offline_cache_field_warn), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
        DataInfo.changeMode(DataInfo.MODE_ONLINE)
        shadowOf(list).clickMenuItem(R.id.action_cache)
        val requirements = Robolectric.buildActivity(OfflineRequirementActivity::class.java, nextScreen()).setup().get()
        clickRow(requirements.findViewById(R.id.rvRequirement), 0)
        val fields = Robolectric.buildActivity(OfflineFieldActivity::class.java, nextScreen()).setup().get()
        clickRow(fields.findViewById(R.id.rvField), 0)
        // Caches the selected field; the activity finishes when it is done, which the loop below
        // waits for.
        fields.findViewById<Button>(R.id.btnCache).performClick()

        loop { fields.isFinishing }
        // The Backend records the caching device's UniqueID under requirement/field, so this
        // device now holds the lock on 7/77.
        assertEquals(UniqueID.get(), backend.offline.offline["7/77"])
        // The area 1.5 from the route is stored with two decimals as the requirement's total.
        assertEquals("1.50", db.requireInfoDao.getRequire("7", Require.OFFLINE_REQUIRE)?.field_total_area)
        val cached = db.mixFieldDao.getAllMixField().single()
        // Exactly one cached row: field 77 with lock 1 and offlineFlag 1.
        assertEquals(listOf("77", 1, 1), listOf(cached.fieldId, cached.lock, cached.offlineFlag))
    }

    /** From the send dialog to the device list: the other device finds the advertised port, connects and is listed. */
    private fun listedDevice(): Pair<ShareDevice, ListView> {
        val screen = shareScreen(ShareFieldActivity.SHARE_FIELD)
        (screen.supportFragmentManager.findFragmentByTag("sendDialog") as DialogFragment).dialog!!
            .findViewById<Button>(R.id.btnSendOther).performClick()
        // The shadow NsdManager is asked for the registration of a service with this name and
        // type.
        val nsd = shadowOf(app.getSystemService(Context.NSD_SERVICE) as NsdManager)
        val service = NsdServiceInfo().apply { serviceName = "unicom"; serviceType = "_unicom._tcp" }
        var port = 0
        // Polls until the registered service carries a "port" attribute; its bytes are decimal
        // text that is parsed into the port number.
        loop { nsd.getRegistrationListener(service)?.let { nsd.getRegisteredServiceInfo(it) }?.attributes?.get("port")?.also { port = String(it).toInt() } != null }
        val other = ShareDevice("GS-2", "Li Lei")
        // connect is retried until it succeeds, within loop's 20 seconds.
        loop { runCatching { other.connect(port) }.isSuccess }
        val devices = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_device)
        // The other device appears in the dialog's list once connected, giving exactly one entry.
        loop { devices.adapter.count == 1 }
        return other to devices
    }

    @Test
    fun fieldsSentOverTheLanArriveAtTheOtherDeviceWhichAcksThem() {
        val (other, devices) = listedDevice()
        // Picking the only listed device starts the send.
        devices.performItemClick(devices.adapter.getView(0, null, devices), 0, 0)

        // poll returns null after 10 seconds, which fails the cast, so a send that never arrives
        // fails here.
        val sent = other.received.poll(10, TimeUnit.SECONDS) as Fields
        assertEquals(listOf("Pond side"), sent.fields.map { (it as Map<*, *>)["name"] })
        assertEquals("42", sent.userId)
        assertEquals(MainActivity::class.java.name, nextScreen().component?.className)
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        // Once the other device has acked, the local field's shareState is 1.
        assertEquals(1, db.mixFieldDao.getAllMixField().single().shareState)
        other.close()
    }

    @Test
    fun aSendToADeviceThatLeftFailsAfterWaitingForItsAck() {
        val (other, devices) = listedDevice()
        // Closing before the pick means nothing can be received or acked; the send must still end
        // with the failure toast and a return to the main screen.
        other.close()
        devices.performItemClick(devices.adapter.getView(0, null, devices), 0, 0)
        assertEquals(MainActivity::class.java.name, nextScreen().component?.className)
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast())
        assertTrue(other.received.isEmpty())
    }

    @Test
    fun fieldsGoToTheShareSheetInWgs84() {
        // The same share screen, but sending to oneself, which goes through Android's chooser.
        val screen = shareScreen(ShareFieldActivity.SHARE_FIELD)
        (screen.supportFragmentManager.findFragmentByTag("sendDialog") as DialogFragment).dialog!!
            .findViewById<Button>(R.id.btnSendSelf).performClick()

        val chooser = nextScreen()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT; its EXTRA_TEXT holds the fields as
        // JSON, with each field's geometry as a nested JSON string under "json".
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        val field = JsonParser.parseString(text).asJsonObject.getAsJsonArray("fields")[0].asJsonObject
        val point = JsonParser.parseString(field["json"].asString).asJsonObject.getAsJsonArray("borderPoint")[0].asJsonArray
        assertEquals("Pond side", field["name"].asString)
        // The stored first point is 31.2304, 121.4737; the shared one must have a larger latitude
        // and a smaller longitude, so the coordinates were converted before sharing.
        assertTrue(point[0].asDouble > 31.2304 && point[1].asDouble < 121.4737)
    }

    @Test
    fun theSendDialogComesBackAfterARotation() {
        shareScreen(ShareFieldActivity.SHARE_FIELD)
        // configurationChange recreates the activity and get() returns the new instance, whose
        // fragment manager must restore "sendDialog" and show it again.
        val screen = shareController.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }).get()
        assertTrue((screen.supportFragmentManager.findFragmentByTag("sendDialog") as DialogFragment).dialog!!.isShowing)
    }

    @Test
    fun unlockingBringsFieldsOnlineAndDropsTheLocalCopy() {
        // Another device holds the lock on 7/77, so the first unlock attempt must fail and keep
        // the local lock.
        backend.offline.offline["7/77"] = "another-device"
        val screen = shareScreen(ShareFieldActivity.UNLOCK_FIELD)
        loop { ShadowToast.getTextOfLatestToast() == app.getString(R.string.unlock_fail) }
        assertEquals(1, db.mixFieldDao.getLockFields("7").size)

        // The lock now belongs to this device; the main looper's clock is moved on two seconds
        // before the second press.
        backend.offline.offline["7/77"] = UniqueID.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.findViewById<Button>(R.id.btnCache).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen().component?.className)
        assertEquals(app.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast())
        // A successful unlock removes the Backend's lock entry and requirement 7's locked local
        // fields.
        assertTrue(backend.offline.offline.isEmpty() && db.mixFieldDao.getLockFields("7").isEmpty())
    }

    @Test
    fun aCachedAccountSignsInOfflineWithItsOwnPasswordOnlyAndMainReportsThePlannersLicence() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Opens the offline sign-in dialog from the login screen and idles so its fragment is
        // attached, then types and confirms; user defaults to the account that signIn caches.
        fun offline(password: String, user: String = "13800000001") {
            login.findViewById<TextView>(R.id.tvOfflineLogin).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = (login.supportFragmentManager.findFragmentByTag("OfflineLoginDialog") as DialogFragment).dialog!!
            dialog.findViewById<EditText>(R.id.etUserName).setText(user)
            dialog.findViewById<EditText>(R.id.etPwd).setText(password)
            dialog.findViewById<Button>(R.id.btn_confirm).performClick()
        }
        fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString()
        // An account that has never signed in on this device is refused as not cached.
        offline("pilot-password", "13800000009")
        assertEquals(app.getString(R.string.account_not_cache), message())

        // Signing in online caches the account; a wrong password is then refused and leaves the
        // app in online mode.
        signIn()
        offline("wrong-password")
        assertEquals(app.getString(R.string.account_pwd_error), message())
        assertEquals(DataInfo.MODE_ONLINE, DataInfo.mode)

        // The right password opens the main screen and switches DataInfo to offline mode.
        offline("pilot-password")
        val main = nextScreen()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals(DataInfo.MODE_OFFLINE, DataInfo.mode)

        // opened with no KEY_FROM, the main screen checks the route planner's licence: the server grants no days, so its date is reported
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        // Waits for a licence report for "routePlan" whose expiry is today's date.
        loop { backend.sdkLicences.reports.any { it["sdkName"] == "routePlan" && it["expireTime"] == LocalDate.now().toString() } }
    }

    @Test
    fun backOnlineTheSyncServiceUploadsOfflineRequirementsAndMovesTheirFields() {
        signIn()
        // Made while offline, the requirement has the negative id -5, and its field points at
        // requirement "-5".
        DataInfo.changeMode(DataInfo.MODE_OFFLINE)
        db.requireInfoDao.insertRequire(Require().apply {
            requirement_id = "-5"; requirementCode = "R-5"; requirement_name = "East farm"; from_page = Require.OFFLINE_REQUIRE
        })
        db.mixFieldDao.saveMixField(MixField("-5", 1, "-").apply { name = "Corner"; mode = 0 })
        // The Backend answers the batch with the requirementCode that was sent, server id 12 and
        // contract "3"; the app has to match the answer by that code.
        backend.route("POST", "crm/v3/open/addRequirementBatch") { call ->
            val sent = JsonParser.parseString(call.body).asJsonArray[0].asJsonObject
            backend.ok(listOf(mapOf("requirementCode" to sent["requirementCode"].asString, "requirementId" to 12, "contractId" to "3")))
        }
        fun uploaded() = backend.requests.any { it.startsWith("POST crm/v3/open/addRequirementBatch") && it.contains("East farm") }
        // Starts the sync service while still offline.
        Robolectric.buildService(DataSyncService::class.java).create().startCommand(0, 1)
        // loop throws on timeout and runCatching turns that into a failure, so isFailure means 65
        // seconds passed without an upload of East farm.
        assertTrue("offline: the first round uploads nothing", runCatching { loop(65) { uploaded() } }.isFailure)
        DataInfo.changeMode(DataInfo.MODE_ONLINE)

        // Back online, a later round must store the requirement under server id 12; up to 70
        // seconds are allowed for that round.
        loop(70) { db.requireInfoDao.getRequire("12", Require.OFFLINE_REQUIRE) != null }
        assertTrue(uploaded())
        // Its field moves from requirement -5 to 12 and takes contract id 3.
        loop { db.mixFieldDao.getAllMixField().singleOrNull()?.requireId == "12" }
        assertNotNull(db.mixFieldDao.getAllMixField().single { it.contractId == "3" })
    }
}
