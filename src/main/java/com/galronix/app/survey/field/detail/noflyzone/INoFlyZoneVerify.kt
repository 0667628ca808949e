/*
 * Common contract for checking an area, a segment or a point against one no-fly zone, each
 * returning an integer status code chosen by the implementation.
 */
package com.galronix.app.survey.field.detail.noflyzone

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.survey.bean.NoFlyZone

interface INoFlyZoneVerify {
    fun verfiyArea(points: List<LandPoint>, noFlyZone: NoFlyZone): Int
    fun verifyLine(start: LatLng, end: LatLng, noFlyZone: NoFlyZone): Int
    fun verifyPoint(lat: Double, lng: Double, noFlyZone: NoFlyZone): Int
}
