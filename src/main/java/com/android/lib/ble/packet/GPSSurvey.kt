package com.android.lib.ble.packet

/**
 * Height fields default to 0.0, so an omitted height looks the same as a zero height.
 */
data class GPSSurvey(
    //平均纬度
    val lat: Double,
    //平均经度
    val lon: Double,
    //平均精度
    val std: Double,
    //最大差分时间
    val maxDiffAge: Double,
    //最小差分时间
    val minDiffAge: Double,
    //最大位置类型
    val maxPosType: Int,
    //最小位置类型
    val minPosType: Int,
    //最大rssi
    val maxRssi: Double,
    //最小rssi
    val minRssi: Double,
    //平均高程
    val hgt_survey: Double = 0.0,
    //高程标准差
    val hgt_std_survey: Double = 0.0
)
