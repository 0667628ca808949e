// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the touch layer over
// the drone's camera view. Touches reach it only while interaction is enabled.
package dji.ux.beta.cameracore.widget.fpvinteraction

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class FPVInteractionWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var isInteractionEnabled: Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (isInteractionEnabled) super.onTouchEvent(event) else false
}
