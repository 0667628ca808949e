/*
 * One channel path point together with the index saying which edge id it is built from.
 */
package com.galronix.app.gs.lib.routeplan.bean

/**
 * 路径点数据，LandPoint包含经度，纬度，边1和边2的id,经度和纬度均为16进制，使用Long型。
 * 边id为边类型的0x80|index。
 * 边类型：地块边=1，道路边=2，障碍边=3。
 */
class MyChannel {
    //边1和边2中，以什么边的id组成路径点
    var channelIndex: Int = 0
    var landPoint: LandPoint? = null
}
