package com.galronix.app.dgps.protocol

/**
 * Bit masks to test against BsStationStatusPacket.gpsFault; bits 0..9 are used, and several can be
 * set together.
 */
object GPSFault {

    val kGpsUartDetectFailed =1 shl 0           //GPS串口检测失败

    val  kGpsConfigFailed =1 shl 1    //GPS配置失败

    val kGpsNoDataRead = 1 shl 2 //无法从GPS接收信息

    val kGpsNosolution =1 shl 3 //GPS无定位解

    val kGpsNoDifferential = 1 shl 4 //无 Differential解决方案或维护

    val kPoorReception = 1 shl 5 //GNSS接收不正常

    val kPosMsg = 1 shl 6 //未从接收器提供位置信息

    val kVelMsg =1 shl 7 //未从接收器提供有关速度的信息

    val kGpggaMsg =1 shl 8 //未传递 GPGGA(全球系统固定数据)

    val kAntMoving = 1 shl 9//天线正在移动或正在震动

}
