/*
 * The border is a list of points, each point a list of strings; each barrier is one such point
 * list.
 */
package com.galronix.app.survey.bean

class FieldData {
    var borderPoint: List<List<String>> = ArrayList()
    var barrierPoint: List<List<List<String>>> = ArrayList()
}
