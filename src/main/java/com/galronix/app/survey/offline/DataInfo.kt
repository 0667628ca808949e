/*
 * Stores the online or offline login mode in a preferences file and sends a change notification
 * whenever the mode changes.
 */
package com.galronix.app.survey.offline

import com.blankj.utilcode.util.SPUtils
import com.galronix.app.util.extensions.notifyDataChanged

object DataInfo {
    const val MODE_ONLINE = 0
    const val MODE_OFFLINE = 1
    private const val SPNAME = "login_mode"
    private const val CURRENT_MODE = "current_mode"
    /**
     * The getter reads storage on each access and defaults to MODE_ONLINE when nothing is saved.
     */
    var mode: Int = 0
        get() = SPUtils.getInstance(SPNAME).getInt(CURRENT_MODE, MODE_ONLINE)
        set(value) {
            field = value
            SPUtils.getInstance(SPNAME).put(CURRENT_MODE, value)
        }

    fun changeMode(newMode: Int) {
        if (this.mode != newMode) {
            this.mode = newMode
            notifyDataChanged()
        }
    }
}
