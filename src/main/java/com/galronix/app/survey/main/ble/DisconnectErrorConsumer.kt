/*
 * Turns any error thrown in the disconnect main-thread work into a short toast.
 */
package com.galronix.app.survey.main.ble

import com.galronix.app.crm.commlib.utils.ToastUtils
import io.reactivex.functions.Consumer

internal object DisconnectErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        ToastUtils.showShort(throwable.message)
    }
}
