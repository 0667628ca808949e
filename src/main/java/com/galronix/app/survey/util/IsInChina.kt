/*
 * Decides whether the device counts as being in China and picks a map provider from that.
 * isInChina checks, in order, a stored preference flag, the SIM operator code, the SIM country
 * code and finally the default locale language, returning at the first check that gives an answer.
 * getMapSelection prefers a stored map choice and falls back on isInChina.
 */
package com.galronix.app.survey.util

import android.content.Context
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.SPUtils
import com.galronix.app.survey.util.Const.GOOGLE
import com.galronix.app.survey.util.Const.MAP_BOX
import com.galronix.app.survey.util.Const.TIAN_DI_TU
import java.util.Locale

const val  IS_IN_CHINA = "isInChina";
fun isInChina(context: Context): Boolean? {

    // A stored true skips every device check; any other stored value falls through to them.
    if (SPUtils.getInstance().getBoolean(IS_IN_CHINA)) return true
    //中华人民共和国移动、联通
    var result: Boolean? = isChinaSimOperator(context)
    if (result != null) return result
    //在中国注册的手机卡的ISO标准国家代码
    result = isChinaSimCountryIso(context)
    if (result != null) return result
    //手机安装的地域
    result = Locale.getDefault().language == Locale.CHINESE.language
    return result
}

fun isChinaMobile(context: Context): Boolean {
    var result = false
    val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    if (telephonyManager != null) {
        val operator = telephonyManager.simOperator
        if (operator != null) {
            // Only these four operator codes count; any other code, a missing telephony service or
            // a null operator gives false.
            result = when (operator) {
                "46000", "46002", "46007", "46008" -> true
                else -> false
            }
            return result
        }
    }
    return result
}

/**
 * 判断中华人民共和国移动、联通
 */
fun isChinaSimOperator(context: Context): Boolean? {
    var result: Boolean? = null
    val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    if (telephonyManager != null) {
        val operator = telephonyManager.simOperator
        // An empty or literal "null" operator leaves the result null so the caller moves on to the
        // next check; otherwise any code starting with 460, such as 46001, counts.
        if (operator != null && operator.isNotEmpty() && operator != "null") {
            result = operator.startsWith("460")
        }
    }
    return result
}
fun isChinaSimCountryIso(context: Context): Boolean? {
    var result: Boolean? = null
    val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    if (telephonyManager != null) {
        val operator = telephonyManager.simCountryIso
        if (operator != null && operator.isNotEmpty() && operator != "null") {
            // Upper-casing under a fixed locale keeps the result independent of the device
            // language: "cn" becomes "CN" and matches.
            result = operator.uppercase(Locale.US).contains("CN")
        }
    }
    return result
}

fun getMapSelection(context: Context): Int {
    // A stored value that matches none of the three constants falls through to the location check
    // below.
    val mapSelection: Int = SPUtils.getInstance().getInt(Const.MAP_SELECTION);
    if (mapSelection == TIAN_DI_TU) {
        return TIAN_DI_TU;
    } else if (mapSelection == GOOGLE) {
        return GOOGLE;
    } else if (mapSelection == MAP_BOX) {
        return MAP_BOX;
    }
    // Only an explicit false picks GOOGLE; true or null both lead to MAP_BOX.
    if(isInChina(context) == false) return GOOGLE;
    return MAP_BOX;
}
