/*
 * Holds an account status reply with its error code, message and flags.
 */
package com.galronix.app.dgps.bean

class QxAccountStatusResponse {
    var inForce:Int = 0

    var concurrentActive:Int = 0

    var errorCode:Int = 0

    var errorMsg:String? = null

    var hasFreeAccount:Int = -1
}
