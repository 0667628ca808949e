/*
 * Maps each DataNotify to its data payload, which may be null.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.util.extensions.DataNotify

import io.reactivex.functions.Function

object DataNotifyDataMapper : Function<DataNotify, Any?> {
    override fun apply(it: DataNotify): Any? = it.data

}
