/*
 * Identifies which field a SurveyItem row shows, from device name to serial number.
 */
package com.galronix.app.survey.main.bean

enum class SurveyItemId {
    SURVEY_NAME,
    SURVEY_VERSION,
    SURVEY_STATUS,
    SURVEY_MODE,
    SURVEY_FIRMWARE,
    SURVEY_LOG_DOWNLOAD,
    SURVEY_BAT,
    SURVEY_FAULT_REPORT,
    SURVEY_REMAIN_TIME,
    SURVEY_SERIAL_NUM
}
