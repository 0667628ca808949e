/*
 * Shows a short failure toast when the SDK-info report response is not successful. Successful
 * responses have no visible effect.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R

import io.reactivex.functions.Consumer

object ReportSdkInfoConsumer : Consumer<BaseResponse<Boolean>> {
    override fun accept(response: BaseResponse<Boolean>) {
        if (!response.isSuccess) {
            ToastUtils.showShort(R.string.report_sdk_info_failed)
        }

    }
}
