/*
 * errorCode defaults to 0, the success value, so an unfilled RoutePlan reports success with every
 * list null; check the lists as well as the code.
 */
package com.galronix.app.gs.lib.routeplan.croute

import com.galronix.app.gs.lib.routeplan.bean.BorderBean
import com.galronix.app.gs.lib.routeplan.bean.Hollway
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint
import com.galronix.app.gs.lib.routeplan.division.Leg

/**
 * 规划结果，errorCode 为 0 表示规划成功，其余见 PlanConstants
 */
class RoutePlan {
    var errorCode = 0
    var borderList: ArrayList<BorderBean>? = null
    var legs: ArrayList<Leg>? = null
    var sweepSlopPoints: ArrayList<LineSlopePoint>? = null
    var hallways: ArrayList<Hollway>? = null
}
