/*
 * Confirm handler for the plot delete dialog: it calls presenter.deletePlot on the parent's plot
 * with true, then returns true.
 */
package com.galronix.app.survey.field.list

import android.view.View

import base.BaseDialog

class DeleteConfirmListener(private val parent: ShowPlotSheetAllItemClick) : BaseDialog.OnConfirmClickListener {
    override fun onConfirm(baseDialog: View): Boolean {
        parent.presenter.deletePlot(parent.field2, true)
        return true
    }

}
