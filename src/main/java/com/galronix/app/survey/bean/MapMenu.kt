/*
 * Serializable map menu entry that pairs a MapMenuType with normal and selected image resource
 * ids. The four-argument constructor also sets the selection flag, which otherwise starts false.
 */
package com.galronix.app.survey.bean

import com.galronix.app.survey.enums.MapMenuType

import java.io.Serializable

class MapMenu(var type: MapMenuType, var normalImgResId: Int, var selectedImgResId: Int) :
    Serializable {
    var isSelected: Boolean = false

    constructor(
        type: MapMenuType,
        normalImgResId: Int,
        selectedImgResId: Int,
        isSelected: Boolean
    ) : this(type, normalImgResId, selectedImgResId) {
        this.isSelected = isSelected
    }
}
