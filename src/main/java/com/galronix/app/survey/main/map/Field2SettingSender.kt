/*
 * Suspend wrapper that only calls the BLE library's sendSetting.
 */
package com.galronix.app.survey.main.map

import com.android.lib.ble.extensions.sendSetting

internal suspend fun sendField2Setting() {
    sendSetting()
}
