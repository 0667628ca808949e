package com.galronix.app.survey

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galronix.app.survey.welcome.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.DataCollector
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the program as the phone does, with the stand-ins on loopback: Android (Robolectric)
 * creates App from the manifest and opens the launcher screen, the user allows the permissions it
 * asks for, and each screen it routes to is shown: its visible texts are printed and a picture of
 * it is written under target/start/. With -Dstart.signedIn=true the login screen is filled in with
 * the stand-in's account and submitted.
 *
 *     mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val out = File("target/start").apply { mkdirs() }
    private var shown = 0

    @Test
    fun start() {
        val backend = Pilot.ready(Backend())
        val collector = DataCollector().start()
        try {
            val app = RuntimeEnvironment.getApplication()
            var activity: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            show(activity)
            repeat(4) {
                val next = nextScreen() ?: return
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                show(activity)
                if (System.getProperty("start.signedIn") == "true" && activity.javaClass.simpleName == "LoginActivity") {
                    activity.findViewById<EditText>(R.id.etUserName).setText(Pilot.PHONE)
                    activity.findViewById<EditText>(R.id.etPassword).setText(Pilot.PASSWORD)
                    activity.findViewById<Button>(R.id.btnLogin).performClick()
                }
            }
        } finally {
            backend.stop()
            collector.stop()
        }
    }

    /** Lets the screen's timers and background work run, then takes the screen it started. */
    private fun nextScreen(): Intent? {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
        }
        return null
    }

    private fun show(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val name = activity.javaClass.simpleName
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
        println("=== $name ===")
        texts(activity.window.decorView).forEach { println("  $it") }
        if (root !== activity.window.decorView) texts(root).forEach { println("  [dialog] $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "${++shown}-$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: $file")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
