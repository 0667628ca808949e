/*
 * Progress text with an isTerminate flag that defaults to false; toString prints both.
 */
package com.android.lib.ble.bean

data class ProgressMsg(val msg: String, val isTerminate: Boolean = false) {
    override fun toString(): String {
        return "ProgressMsg(msg=$msg, isTerminate=$isTerminate)"
    }
}
