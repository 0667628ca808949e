/*
 * Wraps a single mutable area value stored as a string.
 */
package com.galronix.app.survey.bean

class Area(var area: String)
