/*
 * String codes for user actions, grouped as the inline headings say: requirement list, field and
 * surveying, with the account actions first. Each value is the exact text reported for its action,
 * so renaming a property is harmless but changing a value changes the reported code.
 */
package com.galronix.app.datacollection.bury

/**
 * Event codes of the survey app, reported through EavDcAgent.
 */
object SurveyBuryCode {

    /**
     * Plain val on an object rather than const, so Java callers read these through getters on the
     * object instance.
     */
    val LOGINOUT = "logout"
    val MODIFY_PWD = "modify_pwd"
    val UPLOAD_LOG = "upload_log"

    // 需求列表
    val MY_REQUIRE_LIST = "my_require_list"
    val FILTER = "filter"
    val SORT_BY_TIME = "sort_by_time"
    val SORT_BY_DISTANCE = "sort_by_distance"
    val SORT_BY_AREA = "sort_by_area"
    val ALL_UPLOAD = "all_upload"

    // 地块
    val CREATE_FIELD_CLASSIFY = "create_field_classify"
    val CREATE_FIELD_LANDFORM = "create_field_landform"
    val BORDER_POINT_EDIT = "border_point_edit"
    val BARRIER_POINT_EDIT = "barrier_point_edit"
    val RENAME_FIELD = "rename_field"
    val DELETE_FIELD = "delete_field"
    val COPY_EXIST_FIELD = "copy_exist_field"
    val FIELD_DIVIDE = "field_divide"
    val FIELD_MERGE = "field_merge"
    val FIELD_CALIBRATE = "field_calibrate"
    val GIFT_FIELD = "gift_field"

    // 测绘
    val MANUAL_MODE = "manual_mode"
    val RANGE = "range"
}
