/*
 * Shows a short toast saying SDK info could not be fetched whenever an SDK-expiration check fails.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R

import io.reactivex.functions.Consumer

object VerifySdkExpirationErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ToastUtils.showShort(R.string.get_sdk_info_failed)
    }
}
