/*
 * Turns a status bit word into a progress step number. getStep first checks currentItemInfo for
 * exact equality with zero or a single flag, giving steps 0 to 19 or 25. Otherwise it tests flag
 * bits in a fixed priority, so a word carrying several timeout or calibration bits yields the step
 * of the first bit found, and -1 when no tested bit is set.
 */
package com.android.lib.ble.bean

object ItemInfo {

    /**
     * Zero, not a bit, is the success value and maps to step 0.
     */
    val ITEMINFO_SUCCESS = 0L //成功
    val ITEMINFO_BLE = 1L //蓝牙连接
    val ITEMINFO_SURVEY = 0x2L //测量中
    val ITEMINFO_BS_ONLINE = 0x4L //基准站在线
    val ITEMINFO_BS_QX = 0x8L //基准站信号强度
    val ITEMINFO_SVS = 0x10L //卫星满足最小预设值
    val ITEMINFO_POS_LESS_17_SVS = 0x20L
    val ITEMINFO_POS_LESS_17_SVS_DIFF = 0x40L
    val ITEMINFO_POS_LESS_17_DIFF = 0x80L
    val ITEMINFO_HIGH_SVS = 0x100L
    val ITEMINFO_HIGH_SVS_DIFF = 0x200L
    val ITEMINFO_HIGH_DIFF = 0x400L
    val ITEMINFO_COMMON_SVS = 0x800L
    val ITEMINFO_COMMON_SVS_DIFF = 0x1000L
    val ITEMINFO_COMMON_DIFF = 0x2000L
    val ITEMINFO_CAL_SOLN = 0x4000L //校准转固
    val ITEMINFO_CAL_BLE_DIFF = 0x8000L
    val ITEMINFO_CAL_SVS = 0x10000L
    val ITEMINFO_CAL_SVS_DIFF = 0x20000L
    val ITEMINFO_CAL_DIFF = 0x40000L
    val ITEMINFO_TIMEOUT_SVS = 0x80000L
    val ITEMINFO_TIMEOUT_DIFF = 0x100000L
    val ITEMINFO_TIMEOUT_COMMON_STD = 0x200000L
    val ITEMINFO_TIMEOUT_HIGH_STD = 0x400000L
    val ITEMINFO_TIMEOUT_HOR_SPD = 0x800000L //当前水平速度是否满足要求

    /**
     * Only an exact 0x1000000 maps to 25; with any other bit added it falls to the mask checks.
     */
    val ITEMINFO_GEN2_COMMON = 0x1000000L


    /**
     * -1 has every bit set, so before any assignment getStep skips the exact matches, hits the
     * horizontal-speed mask and returns 24.
     */
    var currentItemInfo: Long = -1
    fun getStep(): Int {
        var step = -1
        if (ITEMINFO_SUCCESS == currentItemInfo) {
            step = 0
        } else if (ITEMINFO_BLE == currentItemInfo) {
            step = 1
        } else if (ITEMINFO_SURVEY == currentItemInfo) {
            step = 2
        } else if (ITEMINFO_BS_ONLINE == currentItemInfo) {
            step = 3
        } else if (ITEMINFO_BS_QX == currentItemInfo) {
            step = 4
        } else if (ITEMINFO_SVS == currentItemInfo) {
            step = 5
        } else if (ITEMINFO_POS_LESS_17_SVS == currentItemInfo) {
            step = 6
        } else if (ITEMINFO_POS_LESS_17_SVS_DIFF == currentItemInfo) {
            step = 7
        } else if (ITEMINFO_POS_LESS_17_DIFF == currentItemInfo) {
            step = 8
        } else if (ITEMINFO_HIGH_SVS == currentItemInfo) {
            step = 9
        } else if (ITEMINFO_HIGH_SVS_DIFF == currentItemInfo) {
            step = 10
        } else if (ITEMINFO_HIGH_DIFF == currentItemInfo) {
            step = 11
        } else if (ITEMINFO_COMMON_SVS == currentItemInfo) {
            step = 12
        } else if (ITEMINFO_COMMON_SVS_DIFF == currentItemInfo) {
            step = 13
        } else if (ITEMINFO_COMMON_DIFF == currentItemInfo) {
            step = 14
        } else if (ITEMINFO_CAL_SOLN == currentItemInfo) {//进度15时处理
            step = 15
        } else if (ITEMINFO_CAL_BLE_DIFF == currentItemInfo) {
            step = 16
        } else if (ITEMINFO_CAL_SVS == currentItemInfo) {
            step = 17
        } else if (ITEMINFO_CAL_SVS_DIFF == currentItemInfo) {
            step = 18
        } else if (ITEMINFO_CAL_DIFF == currentItemInfo) {
            step = 19
        } else if (ITEMINFO_GEN2_COMMON == currentItemInfo) {
            //gen2的处理流程
            step = 25
        } else if ((ITEMINFO_TIMEOUT_HOR_SPD and currentItemInfo) == ITEMINFO_TIMEOUT_HOR_SPD) {//水平速度不满足
            step = 24
        } else if ((ITEMINFO_CAL_SOLN and currentItemInfo) == ITEMINFO_CAL_SOLN) {
            step = 15
        } else if ((ITEMINFO_TIMEOUT_SVS and currentItemInfo) == ITEMINFO_TIMEOUT_SVS) {
            step = 20
        } else if ((ITEMINFO_TIMEOUT_COMMON_STD and currentItemInfo) == ITEMINFO_TIMEOUT_COMMON_STD) {
            step = 22
        } else if ((ITEMINFO_TIMEOUT_HIGH_STD and currentItemInfo) == ITEMINFO_TIMEOUT_HIGH_STD) {
            step = 23
        } else if ((ITEMINFO_TIMEOUT_DIFF and currentItemInfo) == ITEMINFO_TIMEOUT_DIFF) {
            step = 21
        }
        return step
    }
}
