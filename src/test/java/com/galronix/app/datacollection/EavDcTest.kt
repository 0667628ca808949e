package com.galronix.app.datacollection

import android.os.Looper
import com.galronix.app.datacollection.bean.AppName
import com.galronix.app.datacollection.bury.SurveyBuryCode
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EavDcTest {
    private val server = MockWebServer()
    private val clock = TestScheduler()

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        server.shutdown()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /** Moves the clock on a worker thread, as Rx's computation threads run the timers in the app. */
    private fun advance(time: Long, unit: TimeUnit) =
        Executors.newSingleThreadExecutor().submit { clock.advanceTimeBy(time, unit) }.get()

    private fun storedCount() = EavDcConfig.respository!!.getDatas(100).subscribeOn(Schedulers.io()).blockingFirst().size

    @Test
    fun eventsAreQueuedAndPostedInFullBatches() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        repeat(3) { server.enqueue(MockResponse().setBody("""{"code":"000000"}""")) }
        val app = RuntimeEnvironment.getApplication()
        val retrofit = Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        EavDcConfig.init(app, AppName.Survey, imei = "imei-1", dcRetrofit = retrofit)
        // the delay is scheduled from an IO thread, so the clock moves until it has fired
        waitFor { advance(200, TimeUnit.MILLISECONDS); EavDcConfig.respository != null }

        repeat(20) { EavDcAgent.onEvent(app, SurveyBuryCode.RENAME_FIELD, actionFrom = "field list") }
        waitFor { storedCount() == 20 }
        assertEquals(20, storedCount())

        Robolectric.buildService(EavDcService::class.java).create().startCommand(0, 1)
        waitFor { advance(5, TimeUnit.MINUTES); server.requestCount >= 1 && storedCount() == 0 }

        val batch = URLDecoder.decode(server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8().removePrefix("batch="), "UTF-8")
        assertEquals(20, Regex("\"action_code\":\"rename_field\"").findAll(batch).count())
        assertTrue(batch.contains("\"app_name\":\"Survey\""))
        assertEquals(0, storedCount())
    }
}
