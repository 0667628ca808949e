/*
 * Declares the two sides of the paged field list. The presenter fetches pages for a search key and
 * exposes its page counter and page size. The view receives each batch or failure, plus calls that
 * start and stop its loading states.
 */
package com.galronix.app.survey.field.usedlist.frag

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.survey.bean.Field2

interface FieldListContract {

    interface view {
        fun showShortMessage(msg: String)
        fun getLifecycleOwner(): androidx.lifecycle.LifecycleOwner

        fun getContractUsedFieldListSuccess(data: List<Field2>)

        fun getContractUsedFieldListFailed()

        fun showRefreshLoading();

        fun stop()

        fun delayDismiss()
    }

    interface Presenter : BasePresenter{

        fun refresh(searchKey : String)

        fun loadMore(searchKey : String)



         val feld2List: MutableList<Field2>

         fun getPage() : Int

         fun getPageSize() : Int

    }

}
