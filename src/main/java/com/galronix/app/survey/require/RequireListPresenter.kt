/*
 * Connects the require list view to its data: list loading and local saving go through
 * RequireRepository, while moving fields calls the CRM Retrofit service directly. Each request
 * reports back to the view through a success or failure callback, and failures also show a short
 * message. The view's lifecycleOwner is handed to the repository with each repository call.
 */
package com.galronix.app.survey.require

import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.modles.LoadDataCallBack
import com.galronix.app.survey.modles.RequireRepository
import com.galronix.app.survey.util.LocalUtil
import com.galronix.app.util.extensions.applyScherdulers

/**
 * 咨询列表Presenter
 */
class RequireListPresenter(
        val view: RequireListContract.View,
        private val requireRepository: RequireRepository) : RequireListContract.Presenter{

    /**
     * start is empty, so construction only stores the view and repository.
     */
    init {
        start()
    }

    override fun start() {}

    override fun getRequireList(pageNum: Int, pageSize: Int) {
        requireRepository.getRequireList(pageNum, pageSize, null, view.lifecycleOwner, object : LoadDataCallBack<BaseResponse<ArrayList<Require>>>{
            override fun onSuccess(response: BaseResponse<ArrayList<Require>>) {
                // A null result becomes an empty list, so the view always receives a non-null
                // list.
                view.getRequireListSuccess(response.result ?: ArrayList())
            }

            override fun onFailed(throwable: Throwable) {
                // The message falls back to an empty string when none can be extracted, and the
                // view then gets an empty list.
                view.showShortMessage(RequestException.getMessage(throwable) ?: "")
                view.getRequireListFailed(ArrayList())
            }

        })
    }

    /**
     * 移动调查内容
     */
    override fun moveField(fieldIds: String, requirementId: String, targetRequirementId: String) {
        // The service takes requirementId first and fieldIds second, unlike this method's own
        // parameter order.
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
                .moveField(requirementId, fieldIds, targetRequirementId)
                .applyScherdulers()
                .subscribe(object : BaseObserver<String>(){
                    override fun onSuccess(t: BaseResponse<String>) {
                        view.moveSuccess()
                    }

                    // A server error code shows the localized message, if any, and always ends in
                    // moveFail.
                    override fun onCodeError(t: BaseResponse<String>?) {
                        t?.message?.let { msg ->
                            view.showShortMessage(LocalUtil.getMoveField(view.context!!, msg))
                        }
                        view.moveFail()
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        e?.let { error ->
                            view.showShortMessage(RequestException.getMessage(error) ?: "")
                        }
                        view.moveFail()
                    }

                })
    }

    /**
     * 保存数据到本地
     */
    override fun saveLocalRequire(data: ArrayList<Require>) {
        requireRepository.saveLocalRequire(view.lifecycleOwner, data)
    }
}
