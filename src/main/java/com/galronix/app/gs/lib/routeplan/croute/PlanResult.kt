/*
 * Mutable result holder: errorCode defaults to 0 and each array stays null until set, so callers
 * check for null before reading.
 */
package com.galronix.app.gs.lib.routeplan.croute

import com.galronix.app.gs.lib.routeplan.bean.BorderBean
import com.galronix.app.gs.lib.routeplan.bean.Hollway
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint

/**
 * 规划库返回的结果，坐标为 NED
 */
class PlanResult {
    var errorCode = 0
    var borderBeans: Array<BorderBean>? = null
    var lineSlopePoints: Array<LineSlopePoint>? = null
    var sweepSlopPoints: Array<LineSlopePoint>? = null
    var hallways: Array<Hollway>? = null
}
