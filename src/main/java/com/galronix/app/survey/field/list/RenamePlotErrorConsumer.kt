package com.galronix.app.survey.field.list

import io.reactivex.functions.Consumer

/**
 * Rename failures end here without any message to the user.
 */
internal object RenamePlotErrorConsumer:Consumer<Throwable>{
    override fun accept(t: Throwable) {

    }

}
