/*
 * Singleton Rx Consumer that accepts a Unit result and does nothing.
 */
package com.galronix.app.survey.field.list

import io.reactivex.functions.Consumer

import kotlin.Unit

object UpdateRequireSuccess : Consumer<Unit> {
    override fun accept(t: Unit) {
    }

}
