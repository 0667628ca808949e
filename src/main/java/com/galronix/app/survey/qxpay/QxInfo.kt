/*
 * Carries expiry time, status and server time from getStatus.
 */
package com.galronix.app.survey.qxpay

class QxInfo {
    var expireTime: String? = null
    var status: Int = 0
    var sysTime: String? = null
}
