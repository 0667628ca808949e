/*
 * Passes every DataNotify except an error one, which it rethrows so the stream fails with the
 * carried throwable.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.util.extensions.DataNotify
import com.galronix.app.util.extensions.DataNotifyState

import io.reactivex.functions.Predicate

object ThrowOnErrorPredicate : Predicate<DataNotify> {
    override fun test(it: DataNotify): Boolean {
        if (it.state == DataNotifyState.ON_ERROR) {
            // A null throwable makes !! throw a NullPointerException instead.
            throw it.throwable!!
        }
        return true
    }

}
