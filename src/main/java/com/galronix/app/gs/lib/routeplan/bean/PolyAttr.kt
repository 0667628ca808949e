/*
 * Both lists are fixed references but mutable; callers fill them in place.
 */
package com.galronix.app.gs.lib.routeplan.bean

/**
 * 多边形的顶点与各边的直线方程
 */
class PolyAttr {
    val polyPoints = ArrayList<LandPoint>()
    val polySlops = ArrayList<LineSlope>()
}
