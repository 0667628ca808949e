/*
 * Mutable holder for AB route inputs: numeric spray and expansion settings, field border points,
 * an optional ABPoint pair and a route point list.
 */
package com.galronix.app.survey.bean

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.survey.main.bean.Border

class ABParams {
    var num: Int = 1
    var spray: Double = 2.0
    var expandDirection: Int = 0
    var expandDistance = 3
    var list: ArrayList<Border> = arrayListOf()
    var borderList: ArrayList<LandPoint> = arrayListOf()//构成 田块的点
    /**
     * Stays null until an AB pair is assigned.
     */
    var abPoint: ABPoint? = null
    var routeList: ArrayList<LandPoint> = arrayListOf()
}
