/*
 * Pair of indices into the planning borders plus a type code for how those two borders relate.
 */
package com.galronix.app.gs.lib.routeplan.bean

class Hollway {
    /**
     * 规划边中的索引值
     */
    var borderIndexA: Int = 0
    /**
     * 规划边中的索引值
     */
    var borderIndexB: Int = 0
    /**0=两条边垂直，需要估算两条边的距离，得出一反向的扩展方向;1=两条边夹角小于等于45度，需要估算两条边的距离，得出一反向的扩展方向*/
    var type: Int = 0
}
