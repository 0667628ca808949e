/*
 * Each value is a single bit, so several can be OR-ed into one setting word; for example,
 * USE_FIX_QX_ACCOUNT | RTK_ACCURACY = 1 | 64 = 65, and POWER_COMPLETE_OFF is bit 28.
 */
package com.galronix.survey.lib.protocol.constant

object SurveyToolSetting {
    const val USE_FIX_QX_ACCOUNT=1

    const val  NORMAL_ACCURACY=16

    const val HIGH_ACCURACY=32
    const val RTK_ACCURACY=64

    const val ALLOW_DEGRATION_ACCURACY=128

    const val SETTING_AS_COMM_HUB=65536

    const val POWER_COMPLETE_OFF=268435456
}
