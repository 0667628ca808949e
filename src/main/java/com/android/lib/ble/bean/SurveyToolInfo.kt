/*
 * Holds the survey tool's generation, connection flag and name as global state; every assignment
 * stores the value and then calls notifyDataChanged.
 */
package com.android.lib.ble.bean

import com.galronix.app.util.extensions.notifyDataChanged

object SurveyToolInfo {

    var currentGen: Int = 0
        set(value) {
            field = value
            notifyDataChanged()
        }

    var isConnect: Boolean = false
        set(value) {
            field = value
            notifyDataChanged()
        }

    var surveyName: String? = null
        set(value) {
            field = value
            notifyDataChanged()
        }
}
