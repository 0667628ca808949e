package com.galronix.app.dgps.protocol

/**
 * Bit masks to test against BsStationStatusPacket.systemFault; bits 0..4 are used, and several can
 * be set together.
 */
object BSSystemFault {

    // 仅当kDeviceHealth 设置为 2(fail) 时，此故障才包括强制关机功能。
    val kCriticalLowBattVoltFault = 1 shl 0      // 系统设备警报低电压状态(请关闭电池或充电)。

    val kLowBattVoltFault = 1 shl 1// 低压选通值以下的系统设备警报(可连续运行)

    val  kHighTempFault = 1 shl 2 //高或低温错误(电池用于与关闭功能保持一定距离)

    val  kGPSReadFault = 1 shl 3 //GNSS无法接收信号

    val  kChargingFault = 1 shl 4 //电池充电有误

}
