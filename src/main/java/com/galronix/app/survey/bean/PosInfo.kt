package com.galronix.app.survey.bean

/**
 * One line of the position box on the map: a label, its value and the value's colour. All three
 * stay null until set.
 */
class PosInfo {
    var label: String? = null
    var value: String? = null
    var valusTxtColor: Int? = null
}
