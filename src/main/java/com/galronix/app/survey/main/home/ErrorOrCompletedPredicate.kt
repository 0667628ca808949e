/*
 * Tests each DataNotify and returns true only when its state is ON_ERROR or ON_COMPLETED, so a
 * filter keeps just those two cases.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.util.extensions.DataNotify
import com.galronix.app.util.extensions.DataNotifyState

import io.reactivex.functions.Predicate

object ErrorOrCompletedPredicate : Predicate<DataNotify> {
    override fun test(it: DataNotify) = it.state == DataNotifyState.ON_ERROR
            || it.state == DataNotifyState.ON_COMPLETED
}
