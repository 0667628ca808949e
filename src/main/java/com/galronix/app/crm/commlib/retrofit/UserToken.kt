/*
 * Holds access and refresh tokens, login state and a service id; login and logout update them.
 */
package com.galronix.app.crm.commlib.retrofit

interface UserToken {


    // accessToken
     var accessToken : String?

     var refreshToken : String?

    val isLogin : Boolean

    var serviceId : String?

    fun login(accessToken : String,refreshToken : String?)

    fun logout()
}
