/*
 * A centered name-input dialog that reuses the plot-name layout. It hides the info line, sets a
 * name-input title, and limits the name field to plain text of at most 15 characters with emoji
 * filtered out. Cancel and confirm both just dismiss it. Touching outside does not cancel the
 * dialog; instead, an ACTION_DOWN that lands beyond the decor view plus the window touch slop
 * hides the soft keyboard, and normal touch handling then continues.
 */
package com.galronix.app.survey.main.ranging

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import base.BaseDialog
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.survey.R
import com.galronix.app.util.extensions.setOnNoDoubleClickListener

class SaveLocDialog(var ctx: Context) : BaseDialog(ctx) {
    var mRootView : View? = null

    /**
     * The views are set up after super.onCreate, so the window and content view exist when
     * findViewById and window are used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_plot_name, null)
        setContentView(mRootView!!)
        findViewById<TextView>(R.id.mInfo).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = ctx.resources.getString(R.string.name_input)

        // Outside-cancel is turned off, so onTouchEvent only hides the keyboard and never
        // dismisses the dialog.
        setCanceledOnTouchOutside(false)
        window!!.attributes.gravity = Gravity.CENTER
        findViewById<TextView>(R.id.mCancel).setOnNoDoubleClickListener { dismiss() }
        // A text class without suggestions; the filters below then cap the length at 15 and remove
        // emoji.
        findViewById<EditText>(R.id.mName).apply {inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS }
        findViewById<EditText>(R.id.mName).apply {filters = arrayOf(
            AndroidUtils.emojiFilter(ctx),InputFilter.LengthFilter(15))  }
        findViewById<TextView>(R.id.mConfirm).setOnNoDoubleClickListener { dismiss() }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The keyboard is hidden using the root view's window token, and super still receives the
        // event.
        if (isShowing) {
            if (shouldCloseOnTouch(context, event)) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mRootView!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

    fun shouldCloseOnTouch(context: Context, event: MotionEvent): Boolean {
        // All three conditions must hold: a down action, a point outside the window plus the slop,
        // and an existing decor view.
        if (event.action == MotionEvent.ACTION_DOWN && isOutOfBounds(context, event) && window!!.peekDecorView() != null) {
            return true
        }
        return false
    }

    /**
     * Coordinates are relative to the window. With a slop of 10 and a decor width of 600, x=605
     * still counts as inside, while x=611 or x=-11 counts as outside.
     */
    private fun isOutOfBounds(context: Context, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window!!.decorView
        return x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop
    }
}
