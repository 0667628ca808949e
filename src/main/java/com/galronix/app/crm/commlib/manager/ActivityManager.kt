/*
 * Keeps a stack of activities, and currentActivity returns the most recently added one, or null
 * when the stack is empty.
 */
package com.galronix.app.crm.commlib.manager

import android.app.Activity
import java.util.Stack

/**
 * The activities that are open, in the order they were created.
 */
object ActivityManager {
    private val activities = Stack<Activity>()

    fun getInstance() = this

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun currentActivity(): Activity? = if (activities.isEmpty()) null else activities.lastElement()

    fun finishAllActivity() {
        // Iterates over a copy, so removeActivity calls made while activities finish cannot
        // disturb the loop; the stack is then emptied.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
