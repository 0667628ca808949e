package com.android.lib.ble.bean

/**
 * 信道
 */
object CHType {
    const val CH_COMMON: Int = 0 //0通用
    const val CH_HIGH: Int = 1 //1高精度
    const val CH_MANUAL: Int = 2 //2手动
    const val CH_QUICK: Int = 3 //3极速
    const val CH_CUSTOMIZE: Int = 4 //4自定义
    const val CH_RTK: Int = 5 //5RTK

    // the callers read the channel types both as CH_X and as getCH_X()
    @JvmStatic fun getCH_COMMON() = CH_COMMON
    @JvmStatic fun getCH_HIGH() = CH_HIGH
    @JvmStatic fun getCH_QUICK() = CH_QUICK
    @JvmStatic fun getCH_CUSTOMIZE() = CH_CUSTOMIZE
    @JvmStatic fun getCH_RTK() = CH_RTK
}
