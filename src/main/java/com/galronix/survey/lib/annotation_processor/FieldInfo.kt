/*
 * Pairs a field's name with its FieldAnnotation.
 */
package com.galronix.survey.lib.annotation_processor

import com.galronix.survey.lib.annotation.FieldAnnotation

data class FieldInfo(

    val fieldName: String,
    val annotation: FieldAnnotation
)
