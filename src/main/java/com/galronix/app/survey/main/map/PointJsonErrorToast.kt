/*
 * Rx error consumer that shows the Throwable's message in a long toast.
 */
package com.galronix.app.survey.main.map

import com.galronix.app.crm.commlib.utils.ToastUtils

import io.reactivex.functions.Consumer

object PointJsonErrorToast : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showLong(t.message)
    }
}
