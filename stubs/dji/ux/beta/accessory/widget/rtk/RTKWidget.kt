// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the RTK panel, with
// the members the app calls. Each change of its visibility is emitted on uiStateUpdates.
package dji.ux.beta.accessory.widget.rtk

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import dji.thirdparty.io.reactivex.Flowable
import dji.thirdparty.io.reactivex.processors.PublishProcessor

class RTKWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val uiUpdateStateProcessor = PublishProcessor.create<UIState>()

    val uiStateUpdates: Flowable<UIState>
        get() = uiUpdateStateProcessor.onBackpressureBuffer()

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The super constructor sets the visibility before this class's fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (uiUpdateStateProcessor != null) {
            uiUpdateStateProcessor.onNext(UIState.VisibilityUpdated(visibility == VISIBLE))
        }
    }

    sealed class UIState {
        data class VisibilityUpdated(val isVisible: Boolean) : UIState()
    }
}
