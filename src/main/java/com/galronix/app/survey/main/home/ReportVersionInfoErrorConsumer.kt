/*
 * Accepts an error from a version report and does nothing with it.
 */
package com.galronix.app.survey.main.home

import io.reactivex.functions.Consumer

object ReportVersionInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {


    }
}
