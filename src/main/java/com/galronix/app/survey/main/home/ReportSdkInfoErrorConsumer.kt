/*
 * Shows the same SDK-info report failure toast for any thrown error and ignores the error's
 * details.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R

import io.reactivex.functions.Consumer

object ReportSdkInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ToastUtils.showShort(R.string.report_sdk_info_failed)
    }


}
