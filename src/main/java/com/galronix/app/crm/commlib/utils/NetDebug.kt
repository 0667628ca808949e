/*
 * Writes network debug lines to the xlog tag NetDebug in the form alias|||message, preceded by a
 * separator line unless isDivide is false. The shorter overloads use an empty alias and always add
 * the separator.
 */
package com.galronix.app.crm.commlib.utils

import com.tencent.mars.xlog.Log

object NetDebug {

    fun d(message: String) {
        d("", message, true)
    }

    fun d(alia: String, message: String) {
        d(alia, message, true)
    }

    fun d(alia: String, message: String, isDivide: Boolean) {
        if (isDivide) {
            Log.d("NetDebug", "=======================================")
        }
        Log.d("NetDebug", "$alia|||$message")
    }

    fun e(message: String) {
        e("", message, true)
    }

    fun e(alia: String, message: String) {
        e(alia, message, true)
    }

    fun e(alia: String, message: String, isDivide: Boolean) {
        if (isDivide) {
            Log.e("NetDebug", "=======================================")
        }
        Log.e("NetDebug", "$alia|||$message")
    }
}
