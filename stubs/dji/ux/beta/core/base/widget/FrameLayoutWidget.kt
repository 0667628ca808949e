// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the base of the
// small status widgets, with the one member the app calls. A tap on the widget shows or hides the
// view it was given as its state-change callback (the panel that the widget opens).
package dji.ux.beta.core.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class FrameLayoutWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var stateChangeCallback: View? = null

    init {
        setOnClickListener {
            stateChangeCallback?.let { it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        }
    }

    fun setStateChangeCallback(stateChangeCallback: View?) {
        this.stateChangeCallback = stateChangeCallback
    }
}
