/*
 * Subscribes while ignoring items and completion, logging any error's stack trace under the tag
 * Error.
 */
package com.galronix.app.util.extensions

import android.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

fun <T> Observable<T>.subscribeNoError(): Disposable {
    return this.subscribe({}, { Log.e("Error", Log.getStackTraceString(it)) }, {})
}
