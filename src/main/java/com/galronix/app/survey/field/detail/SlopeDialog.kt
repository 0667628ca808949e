/*
 * Shows a dialog for entering a slope, prefilled with the last value. On confirm, empty input
 * reports 0 and values from 0 to 60 are reported. Any other number shows a toast and leaves the
 * dialog open, so the listener fires only on accepted input.
 */
package com.galronix.app.survey.field.detail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText

import base.BaseDialog

import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.util.extensions.setOnNoDoubleClickListener

class SlopeDialog(var ctx: Context, var lastSlope: Int, var listener: OnSlopeChoseListener) : BaseDialog(ctx) {
    var mSlope: EditText? = null
    var mConfirm: Button? = null
    var mCancel: Button? = null

    init {
        initView()
    }

    fun initView() {
        val mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_slope, null)
        setContentView(mRootView)
        // Back and outside touches cannot close the dialog, so only the two buttons end it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mSlope = mRootView.findViewById<EditText>(R.id.et_slope)
        mConfirm = mRootView.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_confirm)
        mCancel = mRootView.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_cancel)
        // The previous slope, such as 15, appears as the text "15".
        mSlope?.setText(lastSlope.toString())
        mConfirm?.setOnNoDoubleClickListener(listener = {
            val text = mSlope?.text.toString()
            if (TextUtils.isEmpty(text)) {
                listener.onSlopeChose(0)
                dismiss()
            } else if (text.toInt() in 0..60) {
                listener.onSlopeChose(text.toInt())
                dismiss()
            } else {
                ToastUtils.showShort(R.string.set_slope_inform1)
            }
        })
        // Cancel uses a plain click listener and closes without calling onSlopeChose.
        mCancel?.setOnClickListener {

            dismiss()
        }
    }

    /**
     * Receives the accepted slope in whole units.
     */
    interface OnSlopeChoseListener {
        fun onSlopeChose(slope: Int)
    }
}
