package com.galronix.app.crm.commlib.bean

/**
 * The tokens that ms/auth/refresh returns.
 */
class RefreshToken {
    var access_token: String? = null
    var refresh_token: String? = null
}
