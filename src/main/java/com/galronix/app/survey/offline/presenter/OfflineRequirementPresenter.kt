/*
 * Loads pages of requirements waiting to be handled offline from the CRM service and passes them
 * to the attached view. A refresh replaces the list and a load-more appends to it. A single page
 * counter is shared by refresh, loadMore and getData: refresh resets it to 1, and each non-empty
 * response moves it forward. Results reach the view only between attachView and detachView; after
 * detach, the safe calls drop late responses.
 */
package com.galronix.app.survey.offline.presenter

import androidx.lifecycle.LifecycleOwner

import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import com.galronix.app.survey.offline.bean.OfflineRequirementBean
import com.galronix.app.survey.offline.contract.OfflineRequirementContract
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle

class OfflineRequirementPresenter(private val lifecycleOwner: LifecycleOwner) : OfflineRequirementContract.Presenter {

    private var mView: OfflineRequirementContract.View? = null
    /**
     * Next page to request; starts at 1 and only advances after a page that returned items.
     */
    private var mPageNum = 1
    /**
     * Page size sent with every request.
     */
    val mLoadNum = 99

    override fun getData(currPage: Int, limmit: Int, isRefresh: Boolean) {
        // Loading is shown before the request, and the doFinally below dismisses it on both
        // success and error.
        mView?.showLoding()

        // The request is built from mPageNum and mLoadNum, not from the currPage and limmit
        // arguments.
        RetrofitFactory.getInstance()
            .getCrmService(RequireApi::class.java)
            .listWaitOfflineRequirement(mPageNum, mLoadNum, null)
            .lifecycle(lifecycleOwner)
            .applyScherdulers()
            .doFinally {
                mView?.dismiss()
            }.subscribe({

                // A null or empty result still produces an empty list, so a refresh clears the
                // view.
                val requirements = ArrayList<OfflineRequirementBean>()
                if (it?.result != null && !it.result!!.isEmpty()) {
                    requirements.addAll(it.result!!.map {
                        // Each item is wrapped in a new OfflineRequirementBean with 0 and false.
                        OfflineRequirementBean(it,0,false)
                    })
                }
                if (isRefresh) {
                    mView?.showRequirement(requirements)
                } else {
                    mView?.appendRequirement(requirements)
                }

                // Page 1 returning items moves mPageNum to 2; an empty page leaves it unchanged,
                // so the next loadMore asks for the same page again.
                if(requirements.isNotEmpty()) {
                    mPageNum++
                }
            }, {
                // On error the list and the page counter stay as they were, and only a toast is
                // shown.
                ToastUtils.showShort(RequestException.getMessage(it))
            })
    }

    override fun refresh() {
        // The reset must happen before getData, because the request reads mPageNum.
        mPageNum = 1
        getData(1, mLoadNum, true)
    }

    override fun loadMore() {
        getData(mPageNum, mLoadNum, false)
    }

    /**
     * Counts the selected fields across all lists and ignores the keys; for example {1:[selected,
     * unselected], 2:[selected]} gives 2, and an empty map gives 0.
     */
    override fun getOfflineFieldNum(map: HashMap<Int, List<OfflineFieldBean>>): Int {
        var num = 0
        map.entries.forEach{ entry ->
            val id: Int = entry.key
            entry.value.forEach{
                if(it.isSelected) {
                    num++
                }
            }
        }
        return num
    }

    override fun attachView(view: OfflineRequirementContract.View) {
        this.mView = view
    }

    override fun detachView() {
        mView = null
    }
}
