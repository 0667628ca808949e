/*
 * Lists a pilot's requirements one page at a time and copies fields into a requirement through the
 * CRM RequireApi service. Each call ties its request to the view's lifecycle owner and applies the
 * shared scheduler setup. Results go back only through GiftParcelReqView callbacks.
 */
package com.galronix.app.survey.field.parcelgift

import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle

class GiftParcelReqPresenter(
    var view: GiftParcelReqView
){
    fun listReqByPilot(id: String, searchKey: String, pageNum: Int, pageSize: Int){
        // searchKey is the second parameter here but goes last in the API call.
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
            .listReqByPilot(id, pageNum, pageSize, searchKey)
            .lifecycle(view.lifecycleOwner)
            .applyScherdulers()
            .subscribe(object : BaseObserver<ArrayList<Req>>() {
            override fun onSuccess(t: BaseResponse<ArrayList<Req>>?) {
                // A null response is skipped; a non-null one passes its result list to the view.
                t?.run{
                    view.getReqSuccess(t.result)
                }
            }

            // Left empty, so a failed listing gives the view no callback.
            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
            }
        });
    }

    fun copyField(fieldIds: String, reqId: String, pilotId: String?){
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
            .copyField(fieldIds, reqId, pilotId.orEmpty())
            .lifecycle(view.lifecycleOwner)
            .applyScherdulers()
            .subscribe(object : BaseObserver<String>(){
                override fun onSuccess(t: BaseResponse<String>?) {
                    // The response body is not read; reaching onSuccess counts as success.
                    view.copyFieldSuccess()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    view.copyFieldFail()
                }

            })
    }
}
