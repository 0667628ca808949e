/*
 * Mutable holder for AB-line planning input and output, bundling borders, expansion settings, the
 * AB points and the computed headland and first-route point lists.
 */
package com.galronix.app.gs.lib.routeplan.bean

import java.util.ArrayList

class ABParams {
    var list: ArrayList<Border> = arrayListOf()
    var num: Int = 1//边线数量
    var expandDirection: Int = 0
    var expandDistance: Int = 3
    var abPoint: ABPoint? = null  //AB点
    var spray: Double = 2.0
    var borderList: ArrayList<LandPoint> = arrayListOf()//AB线地头线
    var routeList: ArrayList<LandPoint> = arrayListOf()//第一条AB规划线
}
