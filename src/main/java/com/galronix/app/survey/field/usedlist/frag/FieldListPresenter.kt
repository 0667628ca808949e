/*
 * Loads the field list in pages for the fragment, and `from` chooses the source: a location-based
 * repository query, a repository plot list limited to unused fields, the in-memory
 * Const.bactchFields, or the full plot list. refresh resets the counter and asks for page 1, and
 * loadMore asks for the page after the last successful one. Each source passes its batch to
 * getContractUsedFieldListSuccess. The optional End callback fires once a request finishes, and
 * refresh uses it to dismiss loading.
 */
package com.galronix.app.survey.field.usedlist.frag

import android.text.TextUtils
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.modles.LoadDataCallBack2
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers

class FieldListPresenter(val view: FieldListContract.view,
                         private val fieldRepository: FieldRepository,
                         val type: String,
                         val require: Require,
                         var from: Int) : FieldListContract.Presenter {

    /**
     * Counts the pages loaded since the last refresh and rises only on success, so a failed
     * loadMore asks for the same page again; e.g. after a successful refresh page is 1, and
     * loadMore then requests 2.
     */
    private var page = 0
    private val pageSize = 15

    private var field2List: MutableList<Field2> = ArrayList()
    /**
     * Read once from MapModelImp.mLatLng at construction; both become null when it holds no
     * location, and the used-field branch rejects that.
     */
    private var lat: Double? = 0.toDouble()
    private var lon: Double? = 0.toDouble()

    init {
        start()
        val mLatLng = MapModelImp.mLatLng
        lat = mLatLng?.latitude
        lon = mLatLng?.longitude
    }


    override fun refresh(searchKey : String) {
        view.showRefreshLoading()
        page = 0
        // page is zeroed before the call, so this always requests page 1; the End callback
        // dismisses the loading shown above.
        getContractUsedFieldList(require, page + 1, searchKey, object : End<Boolean> {
            override fun end(t: Boolean) {
                view.delayDismiss()
            }

        })
    }

    override fun loadMore(searchKey : String) {
        // Passes no End callback, so the view gets only the success or failure calls.
        getContractUsedFieldList(require, page + 1, searchKey, null)
    }

    override val feld2List get() = field2List

    override fun getPage() = page

    override fun getPageSize() = pageSize

    /**
     * For any `from` value other than the four handled here, nothing is requested and end is never
     * called.
     */
    private fun getContractUsedFieldList(mRequire: Require, pageNumber: Int, searchKey : String, end: End<Boolean>?) {
        // 当前已使用地块
        if (from == Const.USED_FIELD) {
            // An exact 0.0 also counts as no location; the request is skipped, but end and
            // view.stop still run so the loading states close.
            if (lat == null || lon == null || lat == 0.0 || lon == 0.0) {// 如果获取不到定位点的话
                ToastUtils.showShort(R.string.donot_get_location)
                end?.end(true)
                view.stop()
                return
            }
            val back = object : LoadDataCallBack2<List<Field2>> {
                override fun onSuccess(response: List<Field2>) {
                    page++
                    view.getContractUsedFieldListSuccess(response)
                }

                override fun onFailed(throwable: Throwable) {
                    view.showShortMessage(RequestException.getMessage(throwable) ?: "")
                    view.getContractUsedFieldListFailed()
                }

                override fun doFinally() {
                    end?.end(true)
                }

            }
            // lon!! and lat!! cannot throw here, because the check above returns when either is
            // null.
            fieldRepository.getContractUsedFieldList(type, mRequire, pageNumber, pageSize, searchKey, view.getLifecycleOwner(), back, lon!!, lat!!)
        } else if (from == Const.BATCH_TRANSFER) {
            // pageNumber is not sent, so each call fetches the whole list while page still rises;
            // the batch keeps only fields with isUsed 0 that match the key.
            fieldRepository.plotList(mRequire.requirement_id, 2)
                    .applyScherdulers()
                    .doFinally {
                        end?.end(true)
                    }
                    .subscribe(object : BaseObserver<ArrayList<Field2>>() {
                        override fun onSuccess(t: BaseResponse<ArrayList<Field2>>) {
                            page++
                            val result = t.result
                            val list = result
                                    .filter {
                                        it.isUsed == 0
                                    }.filter {
                                        // An empty key keeps every field; otherwise name or id
                                        // must contain the key, ignoring case, e.g. key "ab"
                                        // matches name "LAB-1".
                                        TextUtils.isEmpty(searchKey) || it.name.contains(searchKey, true) || it.id.contains(searchKey, true)
                                    }
                            view.getContractUsedFieldListSuccess(list)
                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            view.showShortMessage(RequestException.getMessage(e) ?: "")
                            view.getContractUsedFieldListFailed()
                        }

                    })

        } else if (from == Const.BATCH_DELTE) {
            // Served synchronously from Const.bactchFields, so success and end both fire before
            // this method returns.
            page++
            val list = Const.bactchFields.filter {
                TextUtils.isEmpty(searchKey) || it.name.contains(searchKey, true) || it.id.contains(searchKey, true)
            }
            view.getContractUsedFieldListSuccess(list)
            end?.end(true)
        } else if (from == Const.LANDGIFT) {
            // Works like the transfer branch, but without the 2 argument and without the isUsed
            // filter.
            fieldRepository.plotList(mRequire.requirement_id)
                    .applyScherdulers()
                    .doFinally {
                        end?.end(true)
                    }
                    .subscribe(object : BaseObserver<ArrayList<Field2>>() {
                        override fun onSuccess(t: BaseResponse<ArrayList<Field2>>) {
                            page++
                            val result = t.result
                            val list = result
                                    .filter {
                                        TextUtils.isEmpty(searchKey) || it.name.contains(searchKey, true) || it.id.contains(searchKey, true)
                                    }
                            view.getContractUsedFieldListSuccess(list)
                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            view.showShortMessage(RequestException.getMessage(e) ?: "")
                            view.getContractUsedFieldListFailed()
                        }

                    })
        }
    }

    override fun start() {

    }

}
