// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the camera controls
// column, with the members the app calls; each hides or shows one of its indicator views.
package dji.ux.beta.cameracore.widget.cameracontrols

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class CameraControlsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val cameraSettingsMenuIndicatorWidget = View(context)
    val exposureSettingsIndicatorWidget = View(context)

    init {
        orientation = VERTICAL
        addView(cameraSettingsMenuIndicatorWidget)
        addView(exposureSettingsIndicatorWidget)
    }

    fun setCameraSettingsMenuIndicatorWidgetVisibility(isVisible: Boolean) {
        cameraSettingsMenuIndicatorWidget.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setExposureSettingsIndicatorWidgetVisibility(isVisible: Boolean) {
        exposureSettingsIndicatorWidget.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
