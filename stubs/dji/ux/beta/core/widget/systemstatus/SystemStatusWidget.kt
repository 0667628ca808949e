// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the top bar's system
// status widget; with no drone it has no status of its own.
package dji.ux.beta.core.widget.systemstatus

import android.content.Context
import android.util.AttributeSet
import dji.ux.beta.core.base.widget.FrameLayoutWidget

class SystemStatusWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayoutWidget(context, attrs)
