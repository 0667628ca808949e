/*
 * Holder for six text fields, each empty until set.
 */
package com.galronix.app.survey.require.team.bean

class SearchMemberInfo {

    var account_type = ""
    var user_name = ""
    var op_id = ""
    var op_name = ""
    var op_tel = ""
    var email = ""
}
