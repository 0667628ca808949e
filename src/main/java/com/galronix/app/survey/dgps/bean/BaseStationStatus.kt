/*
 * Data for one status row. A null bg or valueIconDrawable makes the status adapter remove the
 * background or hide the value icon.
 */
package com.galronix.app.survey.dgps.bean

import android.graphics.drawable.Drawable
import android.view.View

class BaseStationStatus constructor(
        var name: CharSequence,
        var value: CharSequence,
        var iconId: Int,
        var bg: Drawable? = null,
        var valueIconDrawable: Drawable? = null,
        var clickAction: ((View) -> Unit)? = null)
