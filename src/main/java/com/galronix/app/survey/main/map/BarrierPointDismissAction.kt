/*
 * Rx Action that dismisses the dialog given to its constructor.
 */
package com.galronix.app.survey.main.map

import android.app.Dialog

import io.reactivex.functions.Action

class BarrierPointDismissAction(private val tipDialog: Dialog) : Action {
    override fun run() {
        tipDialog.dismiss()
    }
}
