/*
 * Loads a requirement's plots and deletes fields through the CRM RequireApi service, then reports
 * each outcome to LandGiftView. Each call builds its request, applies applyScherdulers and
 * subscribes a BaseObserver that turns success or failure into a view callback. The presenter
 * holds no state apart from the view.
 */
package com.galronix.app.survey.require.landgift

import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.Field2
import com.galronix.app.util.extensions.applyScherdulers

import java.util.ArrayList

class LandGiftPresener (var view: LandGiftView){
    fun getFields(requirementId: String) {
        RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                .plotList(requirementId)
                .applyScherdulers()
                .subscribe(object : BaseObserver<ArrayList<Field2>>(){
                    override fun onSuccess(t: BaseResponse<ArrayList<Field2>>) {
                        // The result list is passed to the view unchanged.
                        view.getFieldSuccess(t.result)
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        // Network and other failures both end here, and the error is not
                        // forwarded.
                        view.getFieldFail()
                    }
                })
    }

    fun deleteField(fieldIds: String, requirementId: String) {
        RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                .deleteFieldV2(requirementId,fieldIds)
                .applyScherdulers()
                .subscribe(object : BaseObserver<String>(){
                    override fun onSuccess(t: BaseResponse<String>) {
                        view.deleteSuccess()
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        // A null error shows nothing, and a null message is shown as an empty
                        // string.
                        if (e!=null)
                            view.showShortMessage(RequestException.getMessage(e) ?: "")
                    }
                })
    }

}
