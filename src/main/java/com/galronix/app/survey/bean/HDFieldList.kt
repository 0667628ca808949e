/*
 * Mutable list of HDField entries, empty at creation.
 */
package com.galronix.app.survey.bean

class HDFieldList {
    var list : ArrayList<HDField> = arrayListOf()
}
