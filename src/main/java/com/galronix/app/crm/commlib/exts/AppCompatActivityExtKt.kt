/*
 * Kotlin extensions on FragmentManager and AppCompatActivity that run fragment transactions and
 * show or hide the soft keyboard. Adding and replacing fragments both go through transact, which
 * begins a transaction, runs the caller's block on it and commits it. The keyboard helpers get the
 * InputMethodManager system service and act on the focused view or on a given view.
 */
package com.galronix.app.crm.commlib.exts

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Every operation in the block joins one transaction, and that transaction is committed only after
 * the block returns.
 */
fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commit()
}

fun AppCompatActivity.addFragmentToActivity(containerId:Int,fragment:Fragment){
    this.supportFragmentManager.transact {
        add(containerId,fragment)
    }
}

/**
 * When isAddToBackStack is false, the replaced fragment is not kept on the back stack, so Back
 * does not bring it back.
 */
fun AppCompatActivity.replaceFragmentToActivity(containerId:Int,fragment:Fragment,isAddToBackStack:Boolean){
    this.supportFragmentManager.transact {
        replace(containerId,fragment)
        if(isAddToBackStack)
            addToBackStack(null)
    }
}

fun AppCompatActivity.showKeyboard(isShow: Boolean) {
    val mgr = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (isShow) {
        // showSoftInput needs a target view, so when nothing has focus the keyboard is forced open
        // with toggleSoftInput instead.
        if (this.getCurrentFocus() == null) {
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        } else {
            mgr.showSoftInput(this.getCurrentFocus(), 0)
        }
    } else {
        // With no focused view there is no window token to hide from, so the call does nothing.
        if (this.getCurrentFocus() !== null) {
            mgr.hideSoftInputFromWindow(
                this.getCurrentFocus()!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}

fun AppCompatActivity.hideKeyboard(v: View?) {
    // A null view, or a view without a context, returns before the system service is looked up.
    if (v == null || v.context == null) {
        return
    }
    val imm =
        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}
