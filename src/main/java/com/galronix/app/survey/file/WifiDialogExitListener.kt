/*
 * Dialog action that closes the dialog, opens MainActivity and then finishes the upgrade activity.
 * A null dialog throws.
 */
package com.galronix.app.survey.file

import com.galronix.app.survey.main.MainActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class WifiDialogExitListener(val mactivity: DeviceUpgradeActivity) : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog!!.dismiss()
            MainActivity.launch(mactivity)
            mactivity.finish()
        }
    }
