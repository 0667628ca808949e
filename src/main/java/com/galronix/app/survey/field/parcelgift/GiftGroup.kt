/*
 * Holds one requirement's id and name with its list of GiftChild entries.
 */
package com.galronix.app.survey.field.parcelgift

class GiftGroup {
    var requirement_id: String ?=null
    var requirement_name: String ?=null
    var field_info = ArrayList<GiftChild>()
}
