/*
 * Plain holder for a field's planning data: border points, barriers, channel points, a reference
 * border and channel lines, with the count fields set separately from their arrays.
 */
package com.galronix.app.gs.lib.routeplan.bean

class CField {
    //边界点个数
    var borderNum = 0
    //边界点数据,LandPoint包含经度，纬度，边id,经度和纬度均为16进制，使用Long型。
    //边id为边类型的0x80|index。边类型：地块边=1，道路边=2，障碍边=3。
    var borderPoints: Array<LandPoint>? = null
    //障碍物个数
    var barrierNum = 0

    var barriers: Array<BarrierBean>? = null
    var channelNum = 0
    //路径点数据，LandPoint包含经度，纬度，边1和边2的id,经度和纬度均为16进制，使用Long型。
    //边id为边类型的0x80|index。边类型：地块边=1，道路边=2，障碍边=3。
    var channelPoints: Array<MyChannel?>? = null
    //参考边界点
    var refBorder: Array<LandPoint?>? = null
    var channels: Array<Channel>? = null
}
