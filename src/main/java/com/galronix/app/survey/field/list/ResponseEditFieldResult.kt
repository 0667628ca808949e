/*
 * Acts on the isUsed code returned by PoltHelper's task check for one plot and picks what the plot
 * list screen does next. Merged plots (isCombinePoly 1) get a shown and spoken refusal wherever
 * the plot would otherwise be shown or edited. Codes 4 and 5 first write a frozen or finished
 * state into the presenter's require and save it, then show the plot info. Other codes open the
 * editor with a RefreshPlotListFunction over the presenter.
 */
package com.galronix.app.survey.field.list

import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.field.PoltHelper

class ResponseEditFieldResult(private val presenter: PlotListPresenter, private val field2: Field2) : PoltHelper.CheckFieldHasTaskResult {
    override fun onResult(isUsed: Int) {
        when {
            // Code 0, or code 3 on a plot whose offlineFlag is 1, only shows the plot info; code 3
            // with offlineFlag 0 falls to the else branch and opens the editor instead.
            isUsed == 0 || (isUsed == 3 && field2.offlineFlag == 1) -> if (field2.isCombinePoly == 1) {
                presenter.view.showConfirmDialog(R.string.merge_cannot_edit)
                presenter.view.ttsMessage(R.string.merge_cannot_edit)
            } else {
                // mRequire must already be loaded here and in the branches below, or !! throws.
                presenter.view.showFieldInfo(field2, presenter.mRequire!!)
            }
            //该地块已冻结，不能修改
            isUsed == 4 -> {
                presenter.mRequire?.freeze = 1
                // The require is changed before updateRequire, so the saved copy carries the new
                // state before the info is shown.
                presenter.updateRequire()
                presenter.view.showFieldInfo(field2, presenter.mRequire!!)
            }
            //该地块已完成，不能修改
            isUsed == 5 -> {
                presenter.mRequire?.requirement_state = Require.STATE_FINISHED
                presenter.updateRequire()
                presenter.view.showFieldInfo(field2, presenter.mRequire!!)
            }
            else -> if (field2.isCombinePoly == 1) {
                presenter.view.showConfirmDialog(R.string.merge_cannot_edit)
                presenter.view.ttsMessage(R.string.merge_cannot_edit)
            } else {
                presenter.poltHelper.editNewField(field2, presenter.mField2List, RefreshPlotListFunction(presenter))
            }
        }
    }

}
