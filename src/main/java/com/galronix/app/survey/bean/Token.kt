package com.galronix.app.survey.bean

/**
 * The tokens that sign-in returns.
 */
class Token {
    var access_token: String? = null
    var refresh_token: String? = null
}
