/*
 * Holds an optional pair of map coordinates for points A and B.
 */
package com.galronix.app.survey.bean

import com.galronix.app.gs.lib.routeplan.bean.LatLng

class ABShowPoint {
    var pointA: LatLng? = null
    var pointB: LatLng? = null
}
