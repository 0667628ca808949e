/*
 * Discards a version-report response without reading it, so it can fill a subscribe slot that
 * needs no handling.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse

import io.reactivex.functions.Consumer

object ReportVersionInfoEmptyConsumer : Consumer<BaseResponse<String>> {
    override fun accept(response: BaseResponse<String>) {


    }
}
