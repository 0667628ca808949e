/*
 * Mutable holder whose one field, matchWay, stays null until assigned.
 */
package com.galronix.app.datacollection.bean

class MatchData {
    var matchWay: String? = null
}
