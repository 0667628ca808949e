/*
 * Signs in with an aircraft plugged into the DJI SDK manager. It then builds the main screen from
 * the intent that the login started, and two seconds later checks that the app is not in UAV mode
 * and that the SDK reports no product.
 */
package com.galronix.app.survey.main.home

import android.content.Intent
import com.android.lib.ble.StaticObj
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.waitFor
import dji.sdk.flightcontroller.FlightController
import dji.sdk.products.Aircraft
import dji.sdk.sdkmanager.DJISDKManager
import kotlinx.coroutines.isActive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend

/** UAV mode stays behind the drone SDK's registration, which can't succeed here: a plugged drone never connects. */
@RunWith(RobolectricTestRunner::class)
class DroneModeTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.stop()

    /**
     * Gives ten turns per requested second, with a 5 ms pause each, so idle(10) allows 100 turns;
     * [done] ends the wait early.
     */
    private fun idle(seconds: Int, done: () -> Boolean = { false }) {
        waitFor(turns = seconds * 10, seconds = 0, pause = 5, done = done)
    }

    @Test
    fun noDroneConnectsWithoutRegistration() {
        Pilot.ready(backend)
        val aircraft = Aircraft(FlightController())
        DJISDKManager.getInstance().plugIn(aircraft)
        Pilot.logIn()
        var next: Intent? = null
        // Keeps the first intent that the login starts, since Robolectric records started
        // activities rather than launching them.
        idle(10) { shadowOf(app).nextStartedActivity?.also { next = it } != null }

        // The manifest declares no app key: registration fails and the drone stays unconnected.
        val first = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle(2)
        assertFalse(StaticObj.isUavMode)
        // The main screen's coroutine scope is still active, so the failed registration did not
        // close the screen.
        assertTrue(first.isActive)
        // No product is reported because the plugged aircraft never connected.
        assertEquals(null, DJISDKManager.getInstance().product)
    }
}
