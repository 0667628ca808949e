/*
 * Copies client, app, device and user values from EavDcConfig onto a CommonData record, leaving
 * its event fields unchanged.
 */
package com.galronix.app.datacollection.db

import com.galronix.app.datacollection.EavDcConfig

fun CommonData.init() {
    this.clientType = EavDcConfig.mClientVersion
    this.appName = EavDcConfig.mAppName
    this.appVersion = EavDcConfig.mAppVersion
    this.imei = EavDcConfig.mImei
    this.userId = EavDcConfig.mUserId
}
