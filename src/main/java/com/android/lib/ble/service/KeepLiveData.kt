package com.android.lib.ble.service

/**
 * ble发送的一条数据。
 * keepLive：响应时间，单位ms
 */
data class KeepLiveData(
    val data: ByteArray,//命令
    val keepLive: Long,//等待时间
    val startTime: Long = System.currentTimeMillis(),//开始发送时间，运行时赋值
)
