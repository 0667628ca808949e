/*
 * Installs the ViewExtension click listeners on a View, replacing any existing click listener.
 */
package com.galronix.app.util.extensions

import android.view.View

fun View.setOnNoDoubleClickListener(listener: (View) -> Unit) {
    setOnClickListener(ViewExtension.NoDoubleClickListener(listener))
}

fun View.setOnNoDoubleClickListener(listener: View.OnClickListener) {
    // Wrapping the OnClickListener as a lambda makes it share the same 1000 ms click gating.
    val lis: (View) -> Unit = {
        listener.onClick(it)
    }
    this.setOnNoDoubleClickListener(lis)
}

fun View.setOnMutipleClickListener(totalCount: Int,
                                   intervalMill: Long,
                                   onMutipleClick: (View, Int, Int, Boolean) -> Unit) {
    setOnClickListener(ViewExtension.MutipleClickListener(totalCount, intervalMill,
        onMutipleClick))
}
