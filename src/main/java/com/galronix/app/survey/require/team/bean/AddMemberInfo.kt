/*
 * Holds a member to add: an id plus four text fields that default to empty.
 */
package com.galronix.app.survey.require.team.bean

class AddMemberInfo {
    var id = 0
    var servs_name = ""
    var phone = ""
    var real_name = ""
    var staff_num = ""
}
