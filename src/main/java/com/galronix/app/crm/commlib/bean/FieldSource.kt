package com.galronix.app.crm.commlib.bean

/**
 * Source codes are not contiguous. The hand-drawn group uses 0–3, the survey generations 11–13,
 * UAV 20, and -1 means unknown.
 */
object FieldSource {
    /**** 现场数据来源 ***/
    // 未知
    const val UNKNOWN = -1
    // 手绘预览
    const val HAND_PAINT = 0
    // 高清手绘
    const val HD_HAND_PAINT = 1
    // 分幅
    const val DIVIDE = 2
    // 合并
    const val MERGE = 3

    // 实测第一代
    const val SURVEY_GEN1 = 11
    // 实测第二代
    const val SURVEY_GEN2 = 12
    // 实测第三代
    const val SURVEY_GEN3 = 13
    // 无人机
    const val UAV = 20
}
