/*
 * Process-wide mutable settings for the DGPS code: the Application, user and device identifiers,
 * socket timeouts in milliseconds, several service base URLs each paired with a UrlRule, and the
 * base-station Bluetooth name prefix. Every lateinit field must be assigned before its first read,
 * or Kotlin throws UninitializedPropertyAccessException.
 */
package com.galronix.app.dgps

import android.annotation.SuppressLint
import android.app.Application

import com.galronix.lib.retrofit.extension.rule.UrlRule

object DGPSConfig {

    var DEBUG = false

    @SuppressLint("StaticFieldLeak")
    lateinit var app: Application

    var userId: Int? = null
    var imei: String? = null

    // socket超时配置
    val SOCKET_READ_TIMEOUT: Int = 3000
    val SOCKET_WRITE_TIMEOUT: Int = 3000
    val SOCKET_ALL_TIMEOUT: Int = 5000

    lateinit var DGPS_INFO_URL: String
    lateinit var dgpsInfoRetrofit: UrlRule

    lateinit var DGPS_REPORT_URL: String
    lateinit var dgpsReportRetrofit: UrlRule

    var DS_URL: String? = null
    lateinit var dsRetrofit: UrlRule
    var DS_HTTP = "https"

    lateinit var NC_URL: String
    lateinit var ncRetrofit: UrlRule

    lateinit var qxUrl: String
    lateinit var qxRetrofit: UrlRule

    var xrequester = ""

    // 基站蓝牙名字前缀
    var DGPS_BLE_NAME_START = "eav010"

}
