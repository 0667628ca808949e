package com.galronix.app.survey.field.parcelgift

/**
 * The pilot found by an account, whom fields are gifted to. id stays null until set.
 */
class Pilot {
    var id: String? = null
}
