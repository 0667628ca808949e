/*
 * Empty RxJava consumer for a Unit signal; accepting it does nothing.
 */
package com.galronix.app.survey.field.list

import io.reactivex.functions.Consumer

internal object ListRequirementLatLngDoneConsumer:Consumer<Unit>{
    override fun accept(t: Unit) {

    }

}
