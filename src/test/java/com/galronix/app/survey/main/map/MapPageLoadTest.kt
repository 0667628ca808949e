package com.galronix.app.survey.main.map

import android.Manifest
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.jsapi.SurveyJsApi
import com.galronix.app.survey.main.MainActivity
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapPageLoadTest {
    private val backend = Backend()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theMainScreenLoadsTheSurveyMap() {
        backend.addAccount(Backend.Account("13800000001", "pilot-password", "42", "Wang Fang", "pilot"))
        backend.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText("13800000001")
        login.findViewById<EditText>(R.id.etPassword).setText("pilot-password")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        var next = shadowOf(app).nextStartedActivity
        for (i in 0 until 100) {
            if (next != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(app).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val webView = main.findViewById<WebView>(R.id.webView)
        assertEquals(SurveyJsApi.SURVEY_PAGE, shadowOf(webView).lastLoadedUrl)
        assertTrue(app.assets.list("map")!!.contains("Survey.html"))
    }
}
