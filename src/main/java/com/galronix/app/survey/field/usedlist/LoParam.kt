package com.galronix.app.survey.field.usedlist

/**
 * Builds the parameter map of a request from name-value pairs, in the form Retrofit's FieldMap
 * and QueryMap take.
 */
object LoParam {

    /**
     * A later pair with the same name replaces an earlier one.
     */
    fun hashMapOf(vararg pairs: Pair<String, Any>): HashMap<String, Any> {
        return kotlin.collections.hashMapOf(*pairs)
    }
}
