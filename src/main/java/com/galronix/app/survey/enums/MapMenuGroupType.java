/*
 * Six map menu grouping variants as plain constants; the shown code gives them no behavior.
 */
package com.galronix.app.survey.enums;

public enum MapMenuGroupType {
    REMOVE_DISTANCE_VISIBLE,
    REMOVE_SURVEY_DEVICE,
    REMOVE_DISTANCE_VISIBLE_AND_SURVEY_DEVICE,//移除距离可视、设备、
    REMOVE_SURVEY_MODE_AND_DEVICE, //测量模式
    REMOVE_CALIBRATE,
    ALL;
}
