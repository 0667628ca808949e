/*
 * Mutable holder for a field's map record; boarderData defaults to an empty list rather than null.
 */
package com.galronix.app.survey.bean

class MapFieldInfo {
    var boarderData: List<List<String>> = mutableListOf()
    var is_used: Int = 0
    var field_id: String? = null
    var field_name: String? = null
    var field_area: String? = null
    var fieldName: String? = null
    var field_path: String? = null
}
