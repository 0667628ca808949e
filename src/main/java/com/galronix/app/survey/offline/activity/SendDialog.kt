package com.galronix.app.survey.offline.activity

import base.BaseDialogFragment
import com.galronix.app.survey.R
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import kotlinx.android.synthetic.main.dialog_send.*

/**
 * The listener defaults to none, as Android rebuilds the dialog with no arguments after a
 * rotation; the rebuilt one only closes.
 */
class SendDialog(val listener: (type: Int) -> Unit = {}) : BaseDialogFragment() {
    override fun getClassName(): String {
        return javaClass.simpleName
    }

    override fun initViews() {
        // dismissAllowingStateLoss avoids an exception if the click lands after the host saved its
        // state.
        btnSendSelf.setOnNoDoubleClickListener {
            listener(SEND_SELF)
            dismissAllowingStateLoss()
        }
        btnSendOther.setOnNoDoubleClickListener {
            listener(SEND_OTHER)
            dismissAllowingStateLoss()
        }
        isCancelable = true
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_send
    }

    companion object {
        const val SEND_SELF = 1
        const val SEND_OTHER = 2
    }
}
