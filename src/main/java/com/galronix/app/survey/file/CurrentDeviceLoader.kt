/*
 * Suspends until the device reports a nonzero firmware version. It then writes that version string
 * into two text views of the upgrade activity. If the string equals the version in the activity's
 * firmwareInfo, it also switches the activity to its latest-version layout. Call load from a
 * coroutine.
 */
package com.galronix.app.survey.file

import android.widget.TextView
import com.android.lib.ble.api.Dev
import com.galronix.app.survey.R
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.first

internal class CurrentDeviceLoader(
    private val dev: Dev,
    private val activity: DeviceUpgradeActivity
) {

    suspend fun load() {

        // first stops collecting at the first setting with a nonzero firmwareVersion, so zero
        // values are skipped; if the flow ends without one, first throws NoSuchElementException.
        dev.receiverDevSettingAsFlow()
            .first { it.firmwareVersion != 0 }
            .let { receiverDevSetting ->
                Log.e(activity.TAG, "receiverDevSettingAsFlow")
                val vision = receiverDevSetting.getFirmwareVersionStr()
                activity.findViewById<TextView>(R.id.tvCurrentVersion).text = vision
                activity.findViewById<TextView>(R.id.tvVersion).text =
                    activity.getString(R.string.current_vision) + vision

                if (receiverDevSetting.getFirmwareVersionStr() == activity.firmwareInfo?.version) {
                    activity.showLatestLayout()
                }
            }
    }
}
