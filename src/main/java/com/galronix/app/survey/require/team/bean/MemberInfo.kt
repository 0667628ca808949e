/*
 * Serializable holder for one team member, with a checked flag for selection and copyValue to
 * overwrite one instance's data from another.
 */
package com.galronix.app.survey.require.team.bean

import java.io.Serializable

class MemberInfo : Serializable {

    var isChecked: Boolean = false
    var op_id = ""
    var op_name = ""
    var op_tel = ""
    var account_type = ""
    var email = ""
    var user_name = ""
    var team_no = ""
    var is_leader = 0 // //0：是组员，1：是组长
    /**
     * copyValue never touches this flag, so the target keeps its own value after a copy.
     */
    var isOtherTeam = false

    constructor() {}

    /**
     * Sets only these four fields; the rest keep their empty or false defaults.
     */
    constructor(op_id: String, op_tel: String, op_name: String, is_leader: Int) {
        this.op_id = op_id
        this.op_tel = op_tel
        this.op_name = op_name
        this.is_leader = is_leader
    }

    public fun copyValue(info : MemberInfo) {
        this.isChecked = info.isChecked
        this.op_id = info.op_id
        this.op_name = info.op_name
        this.op_tel = info.op_tel
        this.account_type = info.account_type
        this.email = info.email
        this.user_name = info.user_name
        this.team_no = info.team_no
        this.is_leader = info.is_leader
    }
}
