/*
 * Holds a status code, an area string and a nullable fault code, each with a default.
 */
package com.galronix.app.survey.field

class HdCalResult {
        var status: Int = 0
        var area: String = ""
        var faultCode: String? = ""
    }
