/*
 * Mutable holder whose one field, account, stays null until assigned.
 */
package com.galronix.app.datacollection.bean

/**
 * 日志-登录时的额外信息
 */
class LoginData {
    var account: String? = null
}
