/*
 * Returns current epoch seconds as requireId's new local index, or the stored maximum plus one if
 * that is not smaller. For example, now 100 and max 100 give 101.
 */
package com.galronix.app.crm.commlib.utils

import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse

import kotlin.jvm.JvmStatic

object IndexUtil {
    @JvmStatic
    fun generateLocalIndex(requireId: String): Int {
        val timeNow = (System.currentTimeMillis() / 1000).toInt()
        val sortIndex = MixFieldDataSourse.getInstance().getMaxLocalIndex(requireId)
        return if (timeNow > sortIndex) {
            timeNow
        } else {
            sortIndex + 1
        }
    }
}
