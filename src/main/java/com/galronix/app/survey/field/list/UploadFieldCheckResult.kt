/*
 * Callback for PoltHelper's task check before a field upload; it chooses the next step from the
 * result code. Codes 4 and 5 speak and show a message, then freeze or finish the requirement,
 * which needs mRequire to be set.
 */
package com.galronix.app.survey.field.list

import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.field.PoltHelper

    class UploadFieldCheckResult(val presenter: PlotListPresenter, val field2: Field2) : PoltHelper.CheckFieldHasTaskResult {
        override fun onResult(code: Int) {
            // Code 0, or code 3 on a field with offlineFlag 1, starts verification behind a
            // loading indicator; any other code, such as 3 with another flag, goes to
            // editNewField, which gets a list-refresh callback.
            if (code == 0 || (code == 3 && field2.offlineFlag == 1)) {
                presenter.view.showLoding(R.string.verify_field)
                presenter.view.verifyField(field2)
            } else if (code == 4) {//需求被冻结
                presenter.view.ttsMessage(R.string.tts_require_freeze)
                presenter.view.showShortMessage(R.string.tts_require_freeze)
                presenter.mRequire!!.freeze = 1
                presenter.updateRequire()
            } else if (code == 5) {//需求已完成
                presenter.view.ttsMessage(R.string.tts_require_done)
                presenter.view.showShortMessage(R.string.tts_require_done)
                presenter.mRequire!!.requirement_state = Require.STATE_FINISHED
                presenter.updateRequire()
            } else {
                presenter.poltHelper.editNewField(field2, presenter.mField2List, RefreshPlotListFunction(presenter))
            }
        }
    }
