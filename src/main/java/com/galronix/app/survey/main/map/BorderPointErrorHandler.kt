/*
 * Rx error consumer that dismisses its loading dialog first, then prints the Throwable's stack
 * trace.
 */
package com.galronix.app.survey.main.map

import dialog.LoadingProgressDialog

import io.reactivex.functions.Consumer

class BorderPointErrorHandler(private val tipDialog: LoadingProgressDialog) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        tipDialog.dismiss()
        t.printStackTrace()
    }
}
