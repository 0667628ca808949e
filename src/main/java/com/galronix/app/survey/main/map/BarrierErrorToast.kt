/*
 * Runnable that shows its constructor message as a long toast.
 */
package com.galronix.app.survey.main.map

import com.galronix.app.crm.commlib.utils.ToastUtils

class BarrierErrorToast(private val message:String) : Runnable {
    override fun run() {
        ToastUtils.showLong(message)
    }
}
