/*
 * Accepts an error from a land-form type request and does nothing with it.
 */
package com.galronix.app.survey.main.home

import io.reactivex.functions.Consumer

object LandFormTypeErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {

    }
}
