// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the drone top bar,
// with the members the app calls. Its right side holds the system status and GPS signal widgets;
// removeRightWidget takes one out by its index, as the real panel does.
package dji.ux.beta.core.panel.topbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import dji.ux.beta.core.widget.gpssignal.GPSSignalWidget
import dji.ux.beta.core.widget.systemstatus.SystemStatusWidget

class TopBarPanelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var systemStatusWidget: SystemStatusWidget? = SystemStatusWidget(context)
        private set

    var gpsSignalWidget: GPSSignalWidget? = GPSSignalWidget(context)
        private set

    private val rightWidgets = LinearLayout(context)

    init {
        orientation = HORIZONTAL
        addView(systemStatusWidget)
        addView(rightWidgets)
        rightWidgets.addView(gpsSignalWidget)
    }

    /** Removes the right-side widget at [index] and returns it, or null when there is none. */
    fun removeRightWidget(index: Int): View? {
        if (index < 0 || index >= rightWidgets.childCount) return null
        val view = rightWidgets.getChildAt(index)
        rightWidgets.removeViewAt(index)
        if (view === gpsSignalWidget) gpsSignalWidget = null
        return view
    }
}
