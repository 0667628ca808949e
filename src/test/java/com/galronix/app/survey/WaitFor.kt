package com.galronix.app.survey

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper 100 ms of its clock a turn, with [pause] ms of real time after each turn for the
 * app's threads and the stand-ins, until [done] holds: for at least [turns] turns and [seconds] of real
 * time. Returns whether it held.
 */
fun waitFor(turns: Int = 300, seconds: Int = 30, pause: Long = 10, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    var turn = 0
    while (turn++ < turns || System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return true
        Thread.sleep(pause)
    }
    return false
}
