package com.galronix.app.dgps.protocol

/**
 * 操作故障位(系统尝试执行但无法完成的操作)
 */
object BSOperationFault {
    /**
     * Bit masks to test against BsStationStatusPacket.operationFault; bits 0..2 are used.
     */
    val kOpButtonHeldErr = 1 shl 0    //操作按钮长按错误（建议长按或短按）
    val  K2Point4ButtonHeldErr = 1 shl 1 //按钮未完成短暂长按错误(仅适用于 2.4-GHz 调试系统)
    val  kForbinddenOffReq = 1 shl 2 //功损或积极收集禁止关闭请求(该问题解决后，系统将自动执行关闭)
}
