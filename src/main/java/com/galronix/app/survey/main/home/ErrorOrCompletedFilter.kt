/*
 * RxJava predicate that passes only notifications in the ON_ERROR or ON_COMPLETED state and drops
 * every other state.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.util.extensions.DataNotify
import com.galronix.app.util.extensions.DataNotifyState

/**
 * 数据通知错误或者正常关闭过滤
 *
 */
private object ErrorOrCompletedFilter : io.reactivex.functions.Predicate<DataNotify> {
	override fun test(it: DataNotify): Boolean {
		return it.state == DataNotifyState.ON_ERROR || it.state == DataNotifyState.ON_COMPLETED
	}
}
