/*
 * Holds a mutable list of HandPaintRoute entries, empty until filled.
 */
package com.galronix.app.survey.bean

class HandPaintInfo {
    var list :ArrayList<HandPaintRoute> = arrayListOf()
}
