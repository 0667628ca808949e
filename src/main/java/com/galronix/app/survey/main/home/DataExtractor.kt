/*
 * RxJava function that maps each DataNotify to its data payload.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.util.extensions.DataNotify

/**
 * 数据通知数据提取
 *
 */
private object DataExtractor : io.reactivex.functions.Function<DataNotify, Any> {
	override fun apply(t: DataNotify): Any {
		return t.data
	}
}
