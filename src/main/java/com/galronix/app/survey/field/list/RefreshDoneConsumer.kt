/*
 * Empty consumer for a Boolean refresh result; the value is ignored.
 */
package com.galronix.app.survey.field.list

import io.reactivex.functions.Consumer

internal object RefreshDoneConsumer:Consumer<Boolean>{
    override fun accept(t: Boolean) {
    }
}
