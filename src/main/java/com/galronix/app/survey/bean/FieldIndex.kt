/*
 * Pairs an array of nullable integer indices with an action string.
 */
package com.galronix.app.survey.bean

class FieldIndex(var array: Array<Int?>, var action: String)
