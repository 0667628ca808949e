/*
 * Carries login form input and checks it in checkUserValidity. It gives out the password only
 * after RSA.RSAEncodeStr encodes it. The check stops at the first problem it finds, so its result
 * holds at most one localized message, passed through StringUtils.clearLastString with "\n".
 */
package com.galronix.app.survey.bean

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.RSA
import com.galronix.app.crm.commlib.utils.StringUtils
import com.galronix.app.survey.R

import java.util.regex.Pattern

class Login(var username: String?, private var password: String?, var authCode: String?, var authCodeVisibility: Int) {


    fun getPassword(): String {
        // `!!` throws NullPointerException when password is null, so call this only on a filled-in
        // form.
        return RSA.RSAEncodeStr(password!!)
    }


    fun checkUserValidity(): String {
        val sb = StringBuffer()
        if (StringUtils.isEmpty(username)) {
            sb.append(AppConfig.application.getString(R.string.please_input_account) + "\n")
        } else if (StringUtils.isEmpty(password)) {
            sb.append(AppConfig.application.getString(R.string.please_input_password) + "\n")
        } else if (StringUtils.isEmpty(authCode) && authCodeVisibility == 0) {
            sb.append(AppConfig.application.getString(R.string.please_input_auth_code) + "\n")
        } else {
            // A username containing "@" is judged as an email. Otherwise it must consist of CJK
            // ideographs U+4E00–U+9FA5, ASCII letters, digits, "_", "." or "-", or be an 11-digit
            // number starting with 1 then 3–9, such as 13812345678.
            if (username!!.indexOf("@") != -1) {
                val emailRegex = "^(([^<>()\\[\\]\\\\.,;:\\s@\"]+(\\.[^<>()\\[\\]\\\\.,;:\\s@\"]+)*)|(\".+\"))@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$"
                val pattern = Pattern.compile(emailRegex)
                val matcher = pattern.matcher(username)
                if (!matcher.matches()) {
                    sb.append(AppConfig.application.getString(R.string.account_email_illegal) + "\n")
                }
            } else {
                if (!(Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_\\.-]+\$").matcher(username)
                        .matches() || Pattern.compile("^1(3|4|5|6|7|8|9)\\d{9}\$").matcher(username)
                        .matches())) {
                    sb.append(AppConfig.application.getString(R.string.account_illegal) + "\n")
                }
            }
        }
        return StringUtils.clearLastString(sb.toString(), "\n")
    }
}
