/*
 * Reports whether a view was clicked less than RATE milliseconds after its previous click, tracked
 * per view id in one shared map.
 */
package com.galronix.app.crm.commlib.utils

import android.view.View

import kotlin.jvm.JvmStatic

object LimitClick {

    var map = hashMapOf<Int, Long>()
    /* 两次点击按钮之间的点击间隔不能少于1000毫秒 */
    val RATE = 1000

    @JvmStatic
    fun isFrequentClick(view: View): Boolean {
        // 是否频繁点击
        val flag: Boolean
        // 当前时间
        val curTime = System.currentTimeMillis()
        // 如果包含了
        flag = if (map.containsKey(view.id)) {
            /* 点击间隔 */
            val clickInterval = curTime - map[view.id]!!
            /* 间隔过短视为频繁点击 */
            clickInterval < RATE
        } else { // 没有包含
            false
        }
        // The time is stored even for rejected clicks, so taps at 0, 600 and 1300 ms are all
        // frequent after the first.
        map[view.id] = curTime
        return flag
    }
}
