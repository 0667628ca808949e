/*
 * Data for one base station mode row, tagged with its type, with an optional click callback that
 * defaults to null.
 */
package com.galronix.app.survey.dgps.bean

import android.view.View

class BaseStationMode constructor(
    var type: BaseStationModeType,
    var name: CharSequence,
    var value: CharSequence,
    var iconId: Int,
    var rightValue: CharSequence,
    var clickAction: ((View) -> Unit)? = null)
