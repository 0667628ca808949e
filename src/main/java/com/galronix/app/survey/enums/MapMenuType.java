/*
 * Nine map menu entries as plain constants with no fields or methods.
 */
package com.galronix.app.survey.enums;

public enum MapMenuType {
    LOC_CENTER,
    SURVEY_MODE,
    HD_MD_CONVERT,
    RANGING,
    BS_LOC,
    CROSSACCOUNT,
    DISTANCE_VISIBLE,
    SURVEY_DEVICE,
    CALIBRATE
}
