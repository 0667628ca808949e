/*
 * Wraps a single mutable integer sn in its own class type.
 */
package com.galronix.app.survey.bean

class SN(var sn: Int)
