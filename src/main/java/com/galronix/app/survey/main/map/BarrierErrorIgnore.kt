/*
 * Rx error consumer that discards every Throwable it receives.
 */
package com.galronix.app.survey.main.map

import io.reactivex.functions.Consumer

object BarrierErrorIgnore : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
