// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the top bar's GPS
// signal widget; with no drone it has no signal of its own.
package dji.ux.beta.core.widget.gpssignal

import android.content.Context
import android.util.AttributeSet
import dji.ux.beta.core.base.widget.FrameLayoutWidget

class GPSSignalWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayoutWidget(context, attrs)
