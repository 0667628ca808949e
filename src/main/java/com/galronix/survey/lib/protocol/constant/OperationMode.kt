/*
 * Operation mode codes: 1 for single-point survey, 2 for continuous survey and 16 for comm hub.
 */
package com.galronix.survey.lib.protocol.constant

object OperationMode {
    const val SINGLE_POINT_SURVEY_MODE =1

    const val CONTINUOUS_SURVEY_MODE=2
    const val COMM_HUB_MODE=16
}
