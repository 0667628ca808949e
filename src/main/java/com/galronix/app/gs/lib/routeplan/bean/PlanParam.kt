/*
 * Mutable route-planning inputs: distances are in metres, each flag-like field is a number, and
 * every numeric field starts at 0.
 */
package com.galronix.app.gs.lib.routeplan.bean

/**
 * 航线规划参数
 */
class PlanParam {
    var isSweep = 0.0                       //是否是网格状
    var sweepSpace = 0.0                    //网格状步长(米)
    var gap = 0.0                           //喷幅(米)
    var refSize = 0
    var sprayType = 0
    var uavType = 0
    var isSprayRepeat = 0                   //喷洒点是否重复
    var refBorderIsMandatory = 0            //是否强制围栏
    var maxRange = 0.0                      //最长航程(米)
    var maxP2PDist = 0.0                    //相邻两点间的最大距离
    /**
     * A fresh LandPoint per instance, so two PlanParam objects do not share a default take-off
     * point.
     */
    var takeOffPoint = LandPoint()          //起降点
    var refPoints: Array<LandPoint> = arrayOf()     //参考边的两个点
}
