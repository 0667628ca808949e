/*
 * Maps string paths to activity classes and launches the activity registered for a path, with
 * optional extras and flags.
 */
package com.galronix.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

object EavRouter {
    val activityRouter = mutableMapOf<String, Class<out Activity>>()
    fun registerActivityRouter(activity: Class<out Activity>, path: String) {
        // Registering a path again replaces its class.
        activityRouter[path] = activity
    }

    fun startRouter(context: Context, path: String, bundle: Bundle? = null, flag: Int = 0) {
        // An unregistered path throws a NullPointerException here.
        val intent = Intent(context, activityRouter[path]!!)
        // A flag of 0 keeps the intent's default flags.
        if (flag != 0) {
            intent.flags = flag
        }
        bundle?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }
}
