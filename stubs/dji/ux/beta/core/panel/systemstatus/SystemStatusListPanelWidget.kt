// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the system status
// list panel, with the member the app calls. close() is its close button: each press is emitted
// as true on closeButtonPressed().
package dji.ux.beta.core.panel.systemstatus

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import dji.thirdparty.io.reactivex.Flowable
import dji.thirdparty.io.reactivex.processors.PublishProcessor

class SystemStatusListPanelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val closeButtonPressedProcessor = PublishProcessor.create<Boolean>()

    fun closeButtonPressed(): Flowable<Boolean> = closeButtonPressedProcessor.onBackpressureBuffer()

    fun close() {
        closeButtonPressedProcessor.onNext(true)
    }
}
