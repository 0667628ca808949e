/*
 * Keeps one shared firmware-upgrade tip dialog, built from R.layout.dialog_firmware_upgrade, which
 * callers show with a message, update and dismiss.
 */
package com.galronix.app.survey.file

import android.content.Context
import android.widget.TextView

import com.galronix.app.survey.R
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mars.xlog.Log

object FirmwareUpgradeDialogHelper {

    /**
     * Shared across calls; set by showLoading and cleared by dismiss or by a failed show.
     */
    var mTipDialog: QMUITipDialog? = null

    fun showLoading(context: Context, message: String): QMUITipDialog {
        try {
            // An existing dialog is reused with its original context, and the context passed in is
            // ignored; it is dismissed and shown again so it reappears with the new text.
            if (mTipDialog != null) {
                showMessage(mTipDialog!!, message)
                if (mTipDialog!!.isShowing) {
                    mTipDialog!!.dismiss()
                }
                mTipDialog!!.show()
            } else {
                mTipDialog = QMUITipDialog.CustomBuilder(context)
                    .setContent(R.layout.dialog_firmware_upgrade)
                    .create()
                mTipDialog?.show()
                mTipDialog!!.findViewById<TextView>(R.id.tv_message)?.text = message
            }
        } catch (e: Exception) {
            Log.e("FirmwareUpgradeDialog", "showLoading error:$e")
            try {
                mTipDialog?.dismiss()
            } catch (ignored: Exception) {
            }
            mTipDialog = null
            // After a failure, the caller gets a new dialog that is neither shown nor stored in
            // mTipDialog.
            return QMUITipDialog.CustomBuilder(context)
                .setContent(R.layout.dialog_firmware_upgrade)
                .create()
        }
        // Reached only when no exception was thrown, so mTipDialog is set here.
        return mTipDialog!!
    }

    fun showLoading(context: Context, resId: Int): QMUITipDialog {
        val message = context.getString(resId)
        return showLoading(context, message)
    }

    fun showMessage(dialog: QMUITipDialog, message: String?) {
        dialog.findViewById<TextView>(R.id.tv_message)?.text = message
    }

    /**
     * Clearing the reference makes the next showLoading build a fresh dialog.
     */
    fun dismiss() {
        mTipDialog?.dismiss()
        mTipDialog = null
    }
}
