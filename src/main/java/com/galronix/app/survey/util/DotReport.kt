/*
 * Builds a status report for the current item and posts it as JSON through the STS service, and
 * sends nothing while the current item info is -1. The report carries the current user id, a
 * unique id, the fixed business type SURPT, the current time, the item info as a binary string and
 * the serialized extra data. The request runs through the shared scheduler extension, and a
 * failure is only logged.
 */
package com.galronix.app.survey.util

import com.android.lib.ble.bean.ItemInfo
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.util.extensions.applyScherdulers
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import okhttp3.MediaType
import okhttp3.RequestBody

object DotReport {
    fun reportItemStatusInfo(extra: DotExtra) {
        if (ItemInfo.currentItemInfo == -1L) return
        val statusInfo = StatusInfo()
        statusInfo.setUserId(UserInfoDataSourse.getInstance().currentUserInfo?.id)
        statusInfo.setBizKey(UniqueID.get())
        statusInfo.setBizType("SURPT")
        statusInfo.setReportTime(System.currentTimeMillis())
        // toString(2) renders the value in base 2, so 5L becomes "101".
        statusInfo.setStatusInfo(ItemInfo.currentItemInfo.toString(2))
        statusInfo.setExtraInfo(Gson().toJson(extra))
        val content: String = Gson().toJson(statusInfo)
        Log.e("DotReport", "dot report content:$content")
        val body = RequestBody.create(
            MediaType.parse("application/json"), content
        )
        val api = RetrofitFactory.getInstance().getSTSService(RequireApi::class.java)
        // The success callback is empty, so the caller never learns whether the upload worked.
        api.reportItemStatusInfo(body)
            .applyScherdulers()
            .subscribe({

            }, { throwable -> Log.e("DotReport", "throwable:${throwable}") });
    }
}
