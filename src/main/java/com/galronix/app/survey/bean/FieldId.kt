package com.galronix.app.survey.bean

/**
 * What uploading a field returns: the id the server gave the field, and its name as the server
 * keeps it. id is null when the server gave none, so callers keep their local id then.
 */
class FieldId {
    var id: String? = null
    var fieldName: String? = null
}
