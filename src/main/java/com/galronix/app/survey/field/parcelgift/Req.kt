/*
 * A requirement record whose string form is its name, or empty when the name is null or empty.
 */
package com.galronix.app.survey.field.parcelgift

import android.text.TextUtils

class Req {
    var id: String? = null
    var req_name: String? = null
    var create_at:String? = null

    override fun toString(): String {
        return if (TextUtils.isEmpty(req_name))"" else req_name!!
    }
}
