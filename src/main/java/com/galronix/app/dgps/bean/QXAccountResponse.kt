/*
 * Account credentials and device identity that QXService.getQXAccount returns; each stays null
 * until set.
 */
package com.galronix.app.dgps.bean

class QXAccountResponse {
    var appkey: String? = null

    var appSecret: String? = null

    var deviceId: String? = null

    var deviceType: String? = null
}
