package com.android.lib.ble.bean

/**
 * 信道
 */
object CHType {
    @JvmStatic val CH_COMMON: Int = 0 //0通用
    @JvmStatic val CH_HIGH: Int = 1 //1高精度
    @JvmStatic val CH_MANUAL: Int = 2 //2手动
    @JvmStatic val CH_QUICK: Int = 3 //3极速
    @JvmStatic val CH_CUSTOMIZE: Int = 4 //4自定义
    @JvmStatic val CH_RTK: Int = 5 //5RTK
}
