package com.android.lib.ble.api

/** ACK超时(毫秒)与重发次数 */
const val ACK_TIMEOUT: Long = 3000
/**
 * These are const vals and are inlined, so changing them requires recompiling every caller.
 */
const val ACK_REPEAT_COUNT = 3
