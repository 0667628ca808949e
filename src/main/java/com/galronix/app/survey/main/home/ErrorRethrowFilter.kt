/*
 * Passes every notification except ON_ERROR ones. For those it throws the carried throwable, or a
 * NullPointerException if none is set.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.util.extensions.DataNotify
import com.galronix.app.util.extensions.DataNotifyState

/**
 * 数据通知错误过滤
 *
 */
private object ErrorRethrowFilter : io.reactivex.functions.Predicate<DataNotify> {
	override fun test(it: DataNotify): Boolean {
		if (it.state == DataNotifyState.ON_ERROR) {
			throw it.throwable ?: NullPointerException()
		} else {
			return true
		}
	}
}
