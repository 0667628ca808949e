package com.galronix.app.survey.main.map

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ABParams
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.field.list.PlotListFragment
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.main.MainActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.Backend
import java.time.Duration

/**
 * The main screen signed in to the back-end stand-in, with its map page run by [PageHost] and the
 * phone's position simulated (tests using it need `@Config(shadows = [RecordingWebView::class])`).
 */
class MapScreen(val backend: Backend) {
    val app = RuntimeEnvironment.getApplication()
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>
    var page: PageHost? = null
    /** The screen in front, if not the main one. */
    var front: android.app.Activity? = null
    val require = Require().apply { id = "701"; requirement_id = "701"; contract_id = "c701"; requirement_name = "spring" }

    fun start(): MapScreen {
        Pilot.ready(backend)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        Pilot.logIn()
        var next: Intent? = null
        loop { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        main = controller.get()
        page = PageHost(main.findViewById(R.id.webView))
        at(0.0)
        return this
    }

    fun loop(done: () -> Boolean) {
        // at least 60 s on the main looper's clock and 30 s of real time for the stand-ins' answers
        val end = System.currentTimeMillis() + 30000
        var turns = 0
        while (turns++ < 600 || System.currentTimeMillis() < end) {
            page?.pump()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            if (done()) return
        }
        error("timed out")
    }

    /** The phone stands [north] metres north of 30.5 N, 114.3 E. */
    fun at(north: Double) {
        val before = MapModelImp.mLatLng.latitude
        repeat(21) { loop { true } }                        // the app asks for a fix every 2 s
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.5 + north / 111319.49; longitude = 114.3; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        loop { MapModelImp.mLatLng.isInData && MapModelImp.mLatLng.latitude != before }
    }

    /** A new field of [chType] as the field dialog makes it, opened from the list. */
    fun openField(chType: Int, points: MapPoint = MapPoint()): Field2 {
        main.poltHelper.setmRequire(require)
        val field = main.poltHelper.createField2(null, "east", "", chType, Gson().toJson(points), null, null, null, null, null, 0, null, null)
        main.showPlotDetailPanel(require, field, arrayListOf(field))
        loop { true }
        return field
    }

    /**
     * Signs in and opens a field of [chType] that the server holds (the field dialog makes no AB or custom-route field)
     * with its edit button in the requirement's field list, to be drawn by hand (the toolbar's survey mode).
     */
    fun openByHand(chType: Int): Field2 {
        backend.fields.fields["801"] = mutableMapOf("fieldId" to "801", "requirementId" to require.id, "contractId" to require.contract_id,
            "fieldName" to "east", "chType" to "$chType")
        start()
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra(Const.KEY_REQUIRE, require).putExtra(Const.KEY_PATH, Const.PATH_REQUIRE))
        row("east").findViewById<View>(R.id.iv_edit).performClick()
        loop { main.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name)?.isVisible == false }
        val field = (main.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name) as PlotListFragment).presenter.getMField2List().single()
        tool(MapMenuType.SURVEY_MODE)
        assertEquals(false, main.mainViewModel.mainPresenter.mapMenuMode.isSurveyMode)
        return field
    }

    /** The field list's row of the field named [name], once the list shows it. */
    fun row(name: String): View {
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerview)
        loop { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_plot2_name)?.text == name } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_plot2_name).text == name }
    }

    /** Uploads an AB or custom-route [field] with its row's button in the list: the form that the server keeps. */
    fun upload(field: Field2): Map<String, String> {
        row(field.name).findViewById<View>(R.id.iv_upload).performClick()
        loop { backend.fields.fields[field.id]?.get("paramJson") != null }
        return backend.fields.fields[field.id]!!
    }

    /** The AB or custom-route parameters saved with [field]. */
    fun params(field: Field2): ABParams = Gson().fromJson(saved(field).paramJson, ABParams::class.java)

    /** Taps the map toolbar's [type] button. */
    fun tool(type: MapMenuType) {
        val tools = main.findViewById<RecyclerView>(R.id.rv_tools)
        loop { tools.childCount == main.mainViewModel.mMapMenuList!!.size }
        tools.getChildAt(main.mainViewModel.mMapMenuList!!.indexOfFirst { it.type == type }).performClick()
        loop { true }
    }

    /** The shown view of this id (hidden panels keep theirs). */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> view(id: Int): T {
        fun find(v: View): View? = if (v.id == id && v.isShown) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var found: View? = null
        loop { find((front ?: main).window.decorView).also { found = it } != null }
        return found as T
    }

    /** Taps a view, then waits out the second that its double-tap guard ignores taps. */
    fun click(id: Int) {
        view<View>(id).performClick()
        repeat(11) { loop { true } }
    }

    fun shown(panel: Class<*>) = main.supportFragmentManager.findFragmentByTag(panel.name)?.isVisible == true

    fun saved(field: Field2) = UserDataBase.getInatance().mixFieldDao.getMixFieldByRequireLocalIndex(require.id, field.localIndex)!!
}
