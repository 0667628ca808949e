package com.android.lib.ble.packet

/**
 * @param lat 纬度
 * @param lon 经度
 * @param hgt 高度
 * @param solution_status 解状态
 * @param position_type 位置类型
 * @param hor_spd 水平速度
 * @param diff_age 差分时间
 * @param svs 跟踪卫星数
 * @param solnSvs 使用卫星数
 * @param lat_std 纬度标准差
 * @param lon_std 经度标准差
 * @param hgt_std 高度标准差
 */
data class GPSPacket(
    val lat: Double,
    val lon: Double,
    val hgt: Double,
    val lat_std: Double,
    val lon_std: Double,
    val hor_spd: Double,
    val solution_status: Int,
    val position_type: Int,
    val diff_age: Double,
    val svs: Int,
    val solnSvs: Int,
    val hgt_std: Double,
    val up_spd: Double
)
