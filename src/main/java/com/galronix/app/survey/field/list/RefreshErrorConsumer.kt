/*
 * Empty error consumer for refresh failures; the nullable Throwable is ignored.
 */
package com.galronix.app.survey.field.list

import io.reactivex.functions.Consumer

internal object RefreshErrorConsumer:Consumer<Throwable>{
    override fun accept(t: Throwable?) {
    }
}
