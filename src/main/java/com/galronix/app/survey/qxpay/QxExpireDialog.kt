/*
 * Shows a reminder dialog about the remaining service period, picking one of three messages from a
 * day count. The factory packs gravity, cancelability and the day count into the fragment
 * arguments, and onCreate reads them back before initViews uses day to choose the text. Every
 * button dismisses the dialog, and the confirm button also opens QxPayActivity.
 */
package com.galronix.app.survey.qxpay

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import base.BaseDialogFragment

import com.galronix.app.survey.R
import com.galronix.app.survey.main.Constants

/**
 * 描述 : 启信服务到期提醒对话框
 */
class QxExpireDialog : BaseDialogFragment(), View.OnClickListener {
    var day: Int = 0
    override fun getContentViewId(): Int {
        return R.layout.dialog_qx_expire
    }

    override fun getClassName(): String {
        return "QxExpireDialog"
    }

    companion object {
        /**
         * Use this factory rather than the constructor: onCreate reads all three argument keys
         * with a non-null assertion, so a dialog without arguments fails there.
         */
        fun getInstance(gravity: Int = Gravity.CENTER, cancelable: Boolean = true, day: Int): QxExpireDialog {
            val dialog = QxExpireDialog()
            val bundle = Bundle()
            bundle.putInt("value1", gravity)
            bundle.putBoolean("value2", cancelable)
            bundle.putInt("value3", day)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading from arguments lets the values return when the system recreates the fragment.
        mGravity = arguments!!.getInt("value1")
        mIsCancelable = arguments!!.getBoolean("value2")
        day = arguments!!.getInt("value3")
    }

    override fun initViews() {
        mRootView.findViewById<TextView>(app.third_part_lib.R.id.tvTitle).setText(R.string.kindly_remind)
        mRootView.findViewById<View>(R.id.llRight).setOnClickListener(this)
        // A day of 0 gives the expired text. Anything above Constants.MAX_DAY or below 1, such as
        // -3, gives the no-account text. Values from 1 up to MAX_DAY inclusive give the may-expire
        // text.
        val msg = if (day == 0) {
            R.string.qx_has_expired_warn
        } else if (Constants.MAX_DAY < day || 1 > day) {
            R.string.qx_no_account_warn
        } else {
            R.string.qx_may_expire_warn
        }
        mRootView.findViewById<TextView>(R.id.mMsg).setText(msg)
        // This replaces the listener set on llRight above, so a click dismisses the dialog instead
        // of reaching the empty onClick.
        mRootView.findViewById<LinearLayout>(R.id.llRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismissAllowingStateLoss()
            }

        })
        mRootView.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismissAllowingStateLoss()
            }

        })
        mRootView.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismissAllowingStateLoss()
                QxPayActivity.launch(context!!)
            }

        })
    }

    override fun onClick(v: View) {
    }
}
