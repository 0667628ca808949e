/*
 * RxJava predicate that passes only notifications whose data is a DataInfo instance.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.util.extensions.DataNotify

/**
 * DataInfo 数据通知过滤
 *
 */
private object DataInfoFilter : io.reactivex.functions.Predicate<DataNotify> {
	override fun test(it: DataNotify): Boolean {
		return it.data is DataInfo
	}
}
