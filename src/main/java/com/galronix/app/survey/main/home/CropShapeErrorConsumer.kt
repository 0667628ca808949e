/*
 * Accepts an error from a crop-shape request and does nothing with it.
 */
package com.galronix.app.survey.main.home

import io.reactivex.functions.Consumer

object CropShapeErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
