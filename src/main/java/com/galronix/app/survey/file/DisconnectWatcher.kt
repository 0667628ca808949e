/*
 * Suspends until the BLE device's disconnect future completes, then resets both firmware version
 * text views to a dash placeholder.
 */
package com.galronix.app.survey.file

import android.widget.TextView
import com.android.lib.ble.api.Dev
import com.galronix.app.survey.R

internal class DisconnectWatcher(
    private val dev: Dev,
    private val activity: DeviceUpgradeActivity
) {

    suspend fun watch() {
        dev.devClint.bleDevice
            .disconnectFuture.await()

        activity.findViewById<TextView>(R.id.tvCurrentVersion).text = "-"
        activity.findViewById<TextView>(R.id.tvVersion).text =
            activity.getString(R.string.current_vision) + "-"
    }
}
