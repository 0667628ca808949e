/*
 * Passes only a DataNotify whose data is a SurveyToolInfo. Null data fails the is check.
 */
package com.galronix.app.survey.main.home

import com.android.lib.ble.bean.SurveyToolInfo
import com.galronix.app.util.extensions.DataNotify

import io.reactivex.functions.Predicate

object SurveyToolInfoFilter : Predicate<DataNotify> {
    override fun test(it: DataNotify): Boolean {
        return it.data is SurveyToolInfo
    }
}
