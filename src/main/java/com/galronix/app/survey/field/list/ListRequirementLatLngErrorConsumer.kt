/*
 * Empty RxJava error consumer; any Throwable passed in is ignored.
 */
package com.galronix.app.survey.field.list

import io.reactivex.functions.Consumer

internal object ListRequirementLatLngErrorConsumer:Consumer<Throwable>{
    override fun accept(t: Throwable) {

    }
}
