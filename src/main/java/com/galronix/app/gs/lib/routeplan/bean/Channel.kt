/*
 * Channel line shape points plus the ids of the edges its two ends meet.
 */
package com.galronix.app.gs.lib.routeplan.bean

class Channel {
    //信道线第一点与地块或避障交点的边的id
    var polyIndex1 = 0
    //信道线第二点与地块或避障交点的边的id
    var polyIndex2 = 1
    //信道线的形状坐标点，LandPoint包含经度，纬度等3个坐标，经度和纬度均为16进制，为Long型。
    var line: Array<LandPoint?>? = null
}
