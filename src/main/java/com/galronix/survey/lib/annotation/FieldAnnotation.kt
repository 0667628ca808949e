/*
 * Tags a field with its unit type string, which exists in source only.
 */
package com.galronix.survey.lib.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class FieldAnnotation(
    val unitType: String
)
