/*
 * Holds one fault dictionary entry: a numeric id, type and category, an error code and message,
 * and action texts for customers, customer service and manufacturing.
 */
package com.galronix.gs.online.lib.repository.bean

class FaultDictDetailInfo {

    /**
     * Numbers start at 0 and strings start empty, so any field left unset reads as a blank value
     * rather than null.
     */
    var createAt: Long = 0

    var faultCategoryId: Int = 0

    var faultCoverId: Int = 0
        set(value) {
            field = value
        }

    var id: Int = 0
        get() = field

    var type: Int = 0
        get() = field

    /**
     * Each action and message text has a matching field ending in En.
     */
    var customerActions: String = ""
        get() = field

    var customerActionsEn: String = ""
        get() = field

    var customerServiceActions: String = ""
        get() = field

    var customerServiceActionsEn: String = ""
        get() = field

    var errorCode: String = ""
        get() = field

    var errorMessage: String = ""
        get() = field

    var errorMessageEn: String = ""
        get() = field

    var manufacturingActions: String = ""
        get() = field

    var manufacturingActionsEn: String = ""
        get() = field

}
