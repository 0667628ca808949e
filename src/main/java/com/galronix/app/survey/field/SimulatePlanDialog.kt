/*
 * Shows a modal confirmation dialog for one Field2. Confirm passes that Field2 to the End listener
 * and closes the dialog, and cancel only closes it.
 */
package com.galronix.app.survey.field

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import base.BaseDialog

import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.util.extensions.setOnNoDoubleClickListener

class SimulatePlanDialog(var ctx: Context, var listener: End<Field2>, var field2: Field2) : BaseDialog(ctx) {

    init {
        initView()
    }

    lateinit var mRootView: View

    fun initView() {
        setCanceledOnTouchOutside(false)
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_simulate_plan, null)
        setContentView(mRootView)

        // The listener gets the Field2 before dismiss runs. Both button ids come from the tts
        // module's R rather than this module's R.
        mRootView.findViewById<View>(com.galronix.moudle.tts.R.id.btn_confirm).setOnNoDoubleClickListener(listener = {
            listener.end(field2)
            dismiss()
        })

        mRootView.findViewById<View>(com.galronix.moudle.tts.R.id.btn_cancel).setOnNoDoubleClickListener(listener = {
            dismiss()
        })
    }

}
