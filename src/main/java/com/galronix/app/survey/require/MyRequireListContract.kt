/*
 * Defines the view and presenter pair for a paged requirement list with bulk upload. The presenter
 * fetches pages with search, sort and state filters and reports a list back through success or
 * failure. For upload, the view asks for confirmation, shows progress and then shows success and
 * failure counts.
 */
package com.galronix.app.survey.require

import base.BaseDialog

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.crm.commlib.db.require.Require

/**
 * @className: MyRequireListContract
 * @decs: 我的作业列表接口类
 **/
interface MyRequireListContract{
    interface View : BaseView {
        fun isInFilter(): Boolean
        fun getRequirementState(): String
        /**
         * Failure also passes a list.
         */
        fun getMyRequireListSuccess(requireList: MutableList<Require>)
        fun getMyRequireListFailed(requireList: MutableList<Require>)
        fun getMyRequireListFinally()
        fun showConfirmUploadallDialog(listener: BaseDialog.OnConfirmClickListener)
        fun showLoadingProgressDialog()
        fun closeLoadingProgressDialog()
        /**
         * The count is the progress value for the loading dialog.
         */
        fun updateLoadingProgressDialog(count: Int)
        fun showUploadCountDialog(successCount: Int, failedCount: Int)
        fun search()
    }

    interface Presenter : BasePresenter{
        /**
         * A list that the presenter exposes as a property.
         */
        val mRequireList: ArrayList<Require>
        fun getMyRequireList(page: Int, pageSize: Int, searchKey: String?, sortKey: String?, sortType: String?, requirementState: String)
        fun uploadAllPlot()
        fun saveLocalRequire(requirementState: String, mRequireList: ArrayList<Require>)
    }

}
