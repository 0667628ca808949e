/*
 * Room entity for one recorded event, with Gson names for serialization; Room generates the id,
 * and every other field is nullable and stays null until set.
 */
package com.galronix.app.datacollection.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
class CommonData {

    /**
     * Left at 0, the id is assigned by Room on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    //客户端类型
    @SerializedName("client_type")
    var clientType: String? = null

    /**
     * JSON keys come from these annotations, not from the property names, so imei is sent as did
     * and userId as uid.
     */
    @SerializedName("app_name")
    var appName: String? = null

    @SerializedName("app_version")
    var appVersion: String? = null

    //设备唯一标识
    @SerializedName("did")
    var imei: String? = null

    //用户id
    @SerializedName("uid")
    var userId: Int? = null

    //事件发生时间
    @SerializedName("action_time")
    var actionTime: String? = null

    //事件对应的项目或产品埋点码
    @SerializedName("action_code")
    var actionCode: String? = null

    //事件执行结果
    @SerializedName("action_result")
    var actionResult: String? = null

    //事件所属module
    @SerializedName("action_from")
    var actionFrom: String? = null

    @SerializedName("action_waste")
    var actionWaste: String? = null

    //额外的参数 json
    @SerializedName("ext")
    var extJson: String? = null
}
