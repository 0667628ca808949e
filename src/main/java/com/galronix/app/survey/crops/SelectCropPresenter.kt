/*
 * Loads the crop list for the picker. It requests the first page of up to 100 crops from the crops
 * API, caches a non-empty result as JSON in the "crop" preferences file, and hands the list to the
 * view. On failure it shows the error message online, or restores the cached list in offline mode.
 * The loading dialog is shown before the request and dismissed in doFinally, so it closes on
 * success and on failure.
 */
package com.galronix.app.survey.crops

import com.blankj.utilcode.util.SPUtils
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.db.crops.Crops
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.api.CropsApi
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.util.extensions.lifecycle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Action

class SelectCropPresenter(val view: SelectCropContract.View) : SelectCropContract.Presenter {

    init {
        // start() is empty, so building the presenter only stores the view.
        start()
    }

    override fun getCropsList() {
        view.showLoding()
        RetrofitFactory.getInstance().getManagerService(CropsApi::class.java) //创建接口操作对象
            .getCropsList(1, 100)
            .lifecycle(view.lifecycleOwner)
            .compose(RxUtils.setNetUIThread())
            .doFinally(Action { view.dismiss() })
            .subscribe(object : BaseObserver<List<Crops>>() {
                override fun onSuccess(t: BaseResponse<List<Crops>>) {
                    // An empty result is neither cached nor shown, so the previously cached list
                    // is kept and the view keeps its current content.
                    if (t.result.isNotEmpty()) {
                        SPUtils.getInstance("crop").put("cropList", Gson().toJson(t.result))
                        view.updateContent(t.result)
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    try {
                        // DataInfo.mode 0 reports the error, 1 falls back to the cache, and any
                        // other value does nothing.
                        when(DataInfo.mode){
                            0 -> {
                                view.showShortMessage(RequestException.getMessage(e) ?: "")
                            }

                            //离线模式下读取缓存的作物列表
                            1 ->{
                                val cropsString = SPUtils.getInstance("crop").getString("cropList")
                                // A parse failure or an empty cache lands in the catch below and
                                // leaves the view unchanged.
                                val cropsList = Gson().fromJson<MutableList<Crops>>(cropsString, object : TypeToken<List<Crops>>() {}.type)
                                if (cropsList.isNotEmpty()){
                                    view.updateContent(cropsList)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    override fun start() {

    }

}
