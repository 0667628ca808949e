/*
 * Holds one drawer menu entry: its type, a name id, and an optional value, checked state and image
 * id. Each constructor sets the type and name id plus one set of extras, and the values it leaves
 * out keep 0, null or false.
 */
package com.galronix.app.survey.offline

import android.view.View

class DrawerMenu {
    var type: DrawerMenuType
    var fieldNameId: Int = 0
    var fieldValue: String? = null
    var isChecked: Boolean = false
    var ivResId: Int = 0

    /**
     * No constructor sets this listener; callers assign it after construction.
     */
    var itemClickListener: View.OnClickListener? = null

    constructor(type: DrawerMenuType, fieldNameId: Int) {
        this.type = type
        this.fieldNameId = fieldNameId
    }

    constructor(type: DrawerMenuType, fieldNameId: Int, fieldValue: String) {
        this.type = type
        this.fieldNameId = fieldNameId
        this.fieldValue = fieldValue
    }

    constructor(type: DrawerMenuType, fieldNameId: Int, isChecked: Boolean) {
        this.type = type
        this.fieldNameId = fieldNameId
        this.isChecked = isChecked
    }

    constructor(type: DrawerMenuType, fieldNameId: Int, isChecked: Boolean, ivResId: Int) {
        this.type = type
        this.fieldNameId = fieldNameId
        this.isChecked = isChecked
        this.ivResId = ivResId
    }
}
