/*
 * Singleton Rx Consumer that receives a Throwable and does nothing.
 */
package com.galronix.app.survey.field.list

import io.reactivex.functions.Consumer

object UpdateRequireError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }

}
