/*
 * Suspends while collecting DevManager.waitDev(), so each emitted device replaces bleDevice.
 */
package com.galronix.app.survey.file

import com.android.lib.ble.api.DevManager
import kotlinx.coroutines.flow.collect

suspend fun DeviceUpgradeActivity.observeCurrentDevice() {
        //订阅device
        DevManager.waitDev().collect {
            bleDevice = it
        }
    }
