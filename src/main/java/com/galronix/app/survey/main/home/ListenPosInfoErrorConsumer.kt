/*
 * Accepts an error from position-info listening and does nothing with it.
 */
package com.galronix.app.survey.main.home

import io.reactivex.functions.Consumer

object ListenPosInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {

    }
}
