package com.galronix.app.datacollection

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.waitFor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.DataCollector
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Usage events that the screens record, from the app as App sets it up to the data-collection stand-in. */
@RunWith(RobolectricTestRunner::class)
class EavDcTest {
    private val backend = Backend()
    private val collector = DataCollector()
    private val clock = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        backend.stop()
        collector.stop()
    }

    /** Moves the clock on a worker thread, as Rx's computation threads run the timers in the app. */
    private fun advance(time: Long, unit: TimeUnit) =
        Executors.newSingleThreadExecutor().submit { clock.advanceTimeBy(time, unit) }.get()

    private fun stored() = EavDcConfig.respository!!.getDatas(100).subscribeOn(Schedulers.io()).blockingFirst()

    @Suppress("UNCHECKED_CAST")
    private fun open(): Activity {
        var next: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
    }

    @Test
    fun eventsTheScreensRecordReachTheCollectorInFullBatches() {
        Pilot.ready(backend)
        Pilot.logIn()
        val main = open()
        waitFor { main.findViewById<RecyclerView>(R.id.rv_drawer_menu).findViewHolderForAdapterPosition(1) != null }
        main.findViewById<RecyclerView>(R.id.rv_drawer_menu).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val requirements = open()
        repeat(20) { requirements.findViewById<TextView>(R.id.tv_sort_time).performClick() }
        waitFor { stored().size == 21 }

        // the service that App's setup asked for, its five-minute timer on the test's clock
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        Robolectric.buildService(EavDcService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // the collector can't be reached at first: the batch waits in the cache, goes on a later tick and its rows are then deleted
        assertTrue(waitFor { advance(1, TimeUnit.SECONDS); EavDcConfig.cache.size == 20 })
        collector.start()
        assertTrue(waitFor { advance(1, TimeUnit.SECONDS); collector.events.size == 20 && stored().size == 1 })

        val codes = collector.events.map { it["action_code"].asString }
        assertEquals(20, codes.count { it == SurveyBuryCode.SORT_BY_TIME } + codes.count { it == SurveyBuryCode.MY_REQUIRE_LIST })
        assertTrue(collector.events.all { it["app_name"].asString == "Survey" && it["uid"].asInt == 42 })
    }
}
