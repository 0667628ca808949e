/*
 * Logs survey-tool listening errors at error level under the MainViewModel tag, recording only the
 * throwable's message.
 */
package com.galronix.app.survey.main.home

import com.tencent.mars.xlog.Log

import io.reactivex.functions.Consumer

object SurveyToolErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("MainViewModel", "listen survey tool error:" + e.message)
    }
}
