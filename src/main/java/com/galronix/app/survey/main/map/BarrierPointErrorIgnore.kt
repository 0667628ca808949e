/*
 * Rx error consumer whose accept swallows any Throwable without logging.
 */
package com.galronix.app.survey.main.map

import io.reactivex.functions.Consumer

object BarrierPointErrorIgnore : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
