/*
 * Ordered mutable list of HandPathPoint entries, empty at creation.
 */
package com.galronix.app.survey.bean

class HandPath {
    var path: ArrayList<HandPathPoint> = arrayListOf()
}
