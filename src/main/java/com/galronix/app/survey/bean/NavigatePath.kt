/*
 * Serializable pairing of a path string with a requireId that defaults to zero.
 */
package com.galronix.app.survey.bean

import java.io.Serializable

class NavigatePath : Serializable {
    var path: String? = null
    var requireId: Int = 0
}
