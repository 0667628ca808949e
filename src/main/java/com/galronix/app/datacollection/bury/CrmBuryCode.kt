package com.galronix.app.datacollection.bury

/**
 * Each value should stay unique here; LOGIN and LOGINOUT hold the same strings as in GsBuryCode,
 * so these codes alone cannot tell the two apart.
 */
object CrmBuryCode {

    //crm 登录登出
    val LOGIN = "login"
    val LOGINOUT = "logout"
    val MESSAGE = "message"

    //crm.基础能力		修改密码
    val MODIFY_PWD = "modify_pwd"

    //暂存合同		启动
    val TEMP_CONTRACT = "temp_contract"

    //暂存合同		完成
    val FINISH_TEMP_REQUIRE = "finish_temp_require"

    //初勘确认		启动
    val TEAM_WORK = "team_work"

    //初勘确认		完成
    val FINISH_TEAM_REQUIRE = "finish_team_require"

    //创建（编辑）调查团队		启动
    val MODIFY_TEAM_MEMBER = "modify_team_member"

    //合同制作	启动
    val SERVICE_CONTRACT = "service_contract"

    //合同审核	启动
    val CONTRACT_AUDIT = "contract_audit"

    //作业需求创建	    启动
    val CREATE_REQUIRE = "create_require"

    //作业需求提报		启动
    val REQUIRE_DISPATCH = "require_dispatch"

    //作业需求分配		启动
    val TASK_DISPATCH = "task_dispatch"

    //作业需求管理		启动
    val TASK_MANAGEMENT = "task_management"


    //服务需求设备分配	完成
    val FINISH_SERVICE_REQUIRE = "finish_service_require"

    //合同归档	启动
    val FINISH_CONTRACT = "finish_contract"

}
