/*
 * A mutable holder of extra fields; every field starts as null or zero.
 */
package com.galronix.app.survey.util

class DotExtra {
    var softwareVersion: String? = null
    var gen: String? = null
    var baseName: String? = null
    var baseId: Int? = 0
    var bsModle: String? = null
    var reqId: String? = null
    var stepNum: Int = 0
    var duration: Long = 0
}
