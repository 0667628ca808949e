/*
 * Plain holder: points starts empty, num and type start at 0.
 */
package com.galronix.app.gs.lib.routeplan.bean

/**
 * 障碍物（type 0）或电子围栏（type 1）的边界点
 */
class BarrierBean {
    var num = 0
    var points: Array<LandPoint> = arrayOf()
    var type = 0
}
