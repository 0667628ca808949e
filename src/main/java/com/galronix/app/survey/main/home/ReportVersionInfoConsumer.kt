/*
 * Handles the string response of a version report as an RxJava Consumer by reading its result.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse

import io.reactivex.functions.Consumer

object ReportVersionInfoConsumer : Consumer<BaseResponse<String>> {
    override fun accept(response: BaseResponse<String>) {
        val result = response.result
    }
}
