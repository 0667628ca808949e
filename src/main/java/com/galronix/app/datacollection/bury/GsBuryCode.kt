package com.galronix.app.datacollection.bury

/**
 * Names and values differ in places, such as GOBACK holding go_back, so match events by value.
 */
object GsBuryCode {
    /**首页 */

    //登录
    val LOGIN = "login"
    //GS 登出
    val LOGINOUT = "logout"
    //任务列表
    val MY_TASK = "my_task"
    /**
     * Filter, sort and search codes are separate from MY_TASK itself.
     */
    val MY_TASK_FILTER = "my_task_filter"
    val MY_TASK_SORT = "my_task_sort"
    val MY_TASK_SEARCH = "my_task_search"
    val UPLOAD_LOG = "upload_log"
    val PATH_FILTER = "path_filter"
    /**作业 */

    //	清扫
    val CLEAN = "clean"
    //	发送任务
    val SEND_MISSION = "send_mission"
    //	打药
    val SPRAY = "spray"
    //	匹配
    val MATCH = "match"
    //	返航
    val GOBACK = "go_back"
    //	悬停
    val HOVER = "hover"
    //	紧急降落
    val FORCE_LANDING = "force_landing"
    //	夜间模式
    val NIGHT_MODE = "night_mode"
    //	扫清
    val SWEEP = "sweep"
    //	路线规划
    val ROUTE_PLAN  = "route_plan"
    //	精细调整
    val FINE_TUNE = "fine_tune"
}
