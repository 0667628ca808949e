/*
 * LiveData observer whose onChanged ignores every value, null included.
 */
package com.galronix.app.survey.main.map

import androidx.lifecycle.Observer

object SurveyStopObserver: Observer<Any> {
    override fun onChanged(t: Any?) {
    }
}
