/*
 * Computes how many whole days remain until a service expiry, measured from a supplied current
 * time instead of the device clock.
 */
package com.galronix.app.survey.qxpay

import android.text.TextUtils

import java.text.SimpleDateFormat

/*启信工具类*/
object QxUtils {
    val MAX_DAY = 10 //服务最大余额不足天数
    /*获取启信服务剩余天数*/
    fun getQxServiceDay(sysTimeStr: String?, expireTimeStr: String?): Int {
        if (!TextUtils.isEmpty(sysTimeStr) && !TextUtils.isEmpty(expireTimeStr)) {
            try {
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//格式化对象
                val expireTime = formatter.parse(expireTimeStr!!)!!.time
                val time2 = formatter.parse(sysTimeStr!!)!!.time
                val diffMillis =
                    expireTime - time2                 //计算差的毫秒数
                // This is the number of milliseconds in one day, 86,400,000.
                val hours = 1000 * 60 * 60 * 24
                if (diffMillis <= 0) {
                    return 0
                }
                // Any partial day rounds up: a 36-hour gap gives 2, and exactly 48 hours also
                // gives 2.
                return (if (diffMillis % hours == 0L) {
                    diffMillis / hours
                } else {
                    diffMillis / hours + 1
                }).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }

        } else {
            return 0
        }
    }
}
