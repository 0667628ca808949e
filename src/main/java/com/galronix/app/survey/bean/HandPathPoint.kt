/*
 * One path point: an optional LatLng1 position plus four integer codes, all of which default to
 * zero.
 */
package com.galronix.app.survey.bean

class HandPathPoint {
    var latlng: LatLng1?= null
    var type: Int = 0
    var flowRate: Int = 0
    var sprayType: Int = 0
    var swerveType: Int = 0
}
