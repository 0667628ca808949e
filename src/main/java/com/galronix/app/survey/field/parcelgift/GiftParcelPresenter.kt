/*
 * Sends the gift-parcel requests through the CRM RequireApi service and reports each outcome to a
 * GiftParcelView. Every call is bound to the view's lifecycleOwner and passed through
 * applyScherdulers before it subscribes. Results reach the view only through its callbacks. Of
 * these three requests, only listFieldByKeys clears the shared Tip loading indicator itself.
 */
package com.galronix.app.survey.field.parcelgift

import android.text.TextUtils
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import rallatia.Tip

class GiftParcelPresenter(var view: GiftParcelView) {
    fun listFieldByKeys(searchKey: String, pageNum: Int, pageSize: Int) {
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
            .listFieldByKeys(searchKey, pageNum, pageSize)
            .lifecycle(view.lifecycleOwner)
            .applyScherdulers()
            .doFinally {
                // Runs when the request ends, whether it succeeded or failed, so the loading tip
                // is hidden and the view's finish hook fires either way.
                Tip.dismiss()
                view.doFinally()
            }.subscribe(object : BaseObserver<ArrayList<GiftGroup>>() {
                override fun onSuccess(t: BaseResponse<ArrayList<GiftGroup>>?) {
                    t?.let {
                        view.getFieldSuccess(it.result)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    e?.let {
                        // Falls back to an empty message when the exception yields none.
                        view.showShortMessage(RequestException.getMessage(e) ?: "")
                    }
                }
            })
    }

    fun getPilotByPhone(phone: String) {
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
            .getPilotByPhone(phone)
            .lifecycle(view.lifecycleOwner)
            .applyScherdulers().subscribe(object : BaseObserver<Pilot>() {
                override fun onCodeError(t: BaseResponse<Pilot>?) {
                    view.getPilotFail()
                }

                override fun onSuccess(t: BaseResponse<Pilot>?) {
                    t?.let {
                        // A response with no result or an empty id counts as not found, the same
                        // outcome as a code error above.
                        if (it.result == null || TextUtils.isEmpty(it.result.id)) {
                            view.getPilotFail()
                        } else {
                            // The phone number goes back with the pilot, so the view has the
                            // number it queried.
                            view.getPilotSuccess(it.result, phone)
                        }
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    e?.let {
                        view.showShortMessage(RequestException.getMessage(it) ?: "")
                    }
                }
            })

    }

    fun copyField2(fieldIds: String, pilotId: String?) {
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
            .copyField2(fieldIds, pilotId.orEmpty())
            .lifecycle(view.lifecycleOwner)
            .applyScherdulers().subscribe(object : BaseObserver<String>() {
                override fun onSuccess(t: BaseResponse<String>?) {
                    view.copyFieldSuccess()
                }

                override fun onError(e: Throwable) {
                    // Lets the view reset its state before the base observer handles the error.
                    view.doFinally()
                    super.onError(e)
                }

                override fun onCodeError(t: BaseResponse<String>) {
                    // The view gets the server message first, and then the base observer handles
                    // the code error.
                    view.copyFieldError(t.message)
                    super.onCodeError(t)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    view.copyFieldFail(isNetWorkError)
                }
            })
    }
}
