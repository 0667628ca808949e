/*
 * View contract for presenters: toasts by resource id or text, a loading indicator with dismiss,
 * and access to context, lifecycle owner and network availability.
 */
package com.galronix.app.crm.commlib.base

import android.content.Context

import androidx.lifecycle.LifecycleOwner

interface BaseView {
    fun showLongMessage(msgRes: Int)
    fun showLongMessage(msg: String)

    fun showShortMessage(msgRes: Int)
    fun showShortMessage(msg: String)

    fun showLoding()
    fun showLoding(res: Int)
    fun showLoding(res: String)
    fun dismiss()

    val context: Context?

    val lifecycleOwner: LifecycleOwner

    val isNetworkAvailable: Boolean
}
