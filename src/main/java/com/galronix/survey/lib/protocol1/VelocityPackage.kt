package com.galronix.survey.lib.protocol1

/**
 * 速度包
 */
class VelocityPackage : BasePackage() {


    /**
     * 当前位图
     */
    //bit 位图 64-127
    var hor_spd: Double = 0.toDouble()    //位图   水平速度    (双精度，单位Km/h,保留两位小数)
    //bit 位图 128-191
    var up_spd: Double = 0.toDouble()     //位图   垂向速度    (双精度，单位Km/h,保留两位小数)
}
