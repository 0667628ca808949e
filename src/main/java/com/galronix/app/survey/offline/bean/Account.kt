/*
 * Holds login credentials and a server type, and userInfo and token must be assigned before any
 * read.
 */
package com.galronix.app.survey.offline.bean

import com.galronix.app.crm.commlib.db.user.UserInfo
import com.galronix.app.survey.bean.Token

data class Account(
    var userName: String?,
    var pwd: String?,
    var serverType: String
) {
    lateinit var userInfo: UserInfo
    lateinit var token: Token
}
