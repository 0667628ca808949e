/*
 * Builds the dialog once, when constructed. Only the positive button runs onConfirm; the negative
 * button has no listener and just closes the dialog.
 */
package com.galronix.app.dgps.qx

import android.app.AlertDialog
import android.content.Context
import com.galronix.app.dgps.R

/**
 * 千寻账号被占用（603）时询问是否继续使用
 */
class QxOccupiedDialog(context: Context, val onConfirm: () -> Unit) {

    private val dialog = AlertDialog.Builder(context)
            .setMessage(R.string.error_603)
            .setNegativeButton(R.string.qx_occupied_cancel, null)
            .setPositiveButton(R.string.qx_occupied_confirm) { _, _ -> onConfirm() }
            .create()

    fun show() = dialog.show()
}
