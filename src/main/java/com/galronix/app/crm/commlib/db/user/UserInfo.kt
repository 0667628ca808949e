/*
 * Room entity for the user_info table, one row per user keyed by id, holding profile fields, login
 * tokens and the isCurrentUser flag that marks the active account. Several properties are stored
 * under different column names. The computed userAccount has no backing field, so it is never
 * stored.
 */
package com.galronix.app.crm.commlib.db.user

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Three properties use other column names: education is stored as educationalNum, roleTypes as
 * role_type and native_place as native.
 */
@Entity(tableName = "user_info")
data class UserInfo constructor(


    var birthday: String?,
    @ColumnInfo(name = "educationalNum")
    var education: String?,
    var gender: String?,
    var roles: String?,
    var real_name: String?,

    var avatar: String?,

    var team_id: String?,

    @ColumnInfo(name = "role_type")
    var roleTypes: String?,
    var team_name: String?,
    @ColumnInfo(name = "native")
    var native_place: String?,
    var marital_status: String?,
    var induction: String?,

    var phone: String?,
    var servs: String?,


    @PrimaryKey
    var id: String,
    var identity_no: String?,
    var staff_num: String?,//工号
    var status: String?,
    var token: String?,
    var access_token: String?,
    var refresh_token: String?,
    var use_client_type: Int = 1,//登录终端：1 手机后台 2 手机客户端 3pc
    var isCurrentUser: Boolean = false,
    var mode:Int = 0
) {

    var account_type: Int = 0
    var email: String? = null
    var user_name: String? = null
    /**
     * Uses real_name unless it is null or empty, and then falls back to phone. If real_name is ""
     * and phone is null, the result is null.
     */
    val userAccount: String?
        get() = if (TextUtils.isEmpty(real_name))
             phone
        else
             real_name

}
