/*
 * Declares the calls between the requirement list screen and its presenter: paged loading with
 * success or failure callbacks, moving fields to another requirement, and saving requirements
 * locally.
 */
package com.galronix.app.survey.require

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.crm.commlib.db.require.Require

interface RequireListContract {
    interface View : BaseView{
        fun getRequireListSuccess(data: List<Require>)
        fun getRequireListFailed(data: List<Require>)

        fun moveSuccess()
        fun moveFail()
    }

    interface Presenter : BasePresenter{
        fun getRequireList(pageNum : Int, pageSize : Int)

        fun moveField(fieldIds : String, requirementId : String, targetRequirementId : String)

        fun saveLocalRequire(data: ArrayList<Require>)
    }
}
