/*
 * Device state codes, running from 0 for not ready through standby to single-point and continuous
 * surveying.
 */
package com.galronix.survey.lib.protocol.constant

object DeviceState {
    const val NOT_READY =0

    const val  STAND_BY=1

    const val SURVEY_SINGLE_POINT=2

    const val SURVEY_CONTINOUS=3
}
