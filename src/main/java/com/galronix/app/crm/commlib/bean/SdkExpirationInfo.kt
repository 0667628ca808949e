/*
 * Gson-mapped record of an SDK's expiry state, with each JSON key fixed by @SerializedName.
 */
package com.galronix.app.crm.commlib.bean

import com.google.gson.annotations.SerializedName

class SdkExpirationInfo {
    //    "id":27,
    @SerializedName("id")
    var id : Int = -1
    //    "appTypeId":4,
    @SerializedName("appTypeId")
    var appTypeId: Int = -1
    //    "sdkName":"\U542C\U58F0",
    @SerializedName(value = "sdkName")
    var sdkName: String = ""
    //    "publishType":1,
    @SerializedName(value = "publishType")
    var publishType: Int = -1
    //    "status":"GOING_TO_EXPIRE",
    @SerializedName(value = "status")
    var status: String = ""
    //    "remainDays":0,
    @SerializedName(value = "remainDays")
    var remainDays: Int = -1
    /**
     * Gson keeps the initializer defaults for keys the JSON lacks, so an absent time stays 0 and
     * absent integers stay -1.
     */
    @SerializedName(value = "expireTime")
    var expireTime: Long = 0
    @SerializedName(value = "createAt")
    var createAt: Long = 0
    @SerializedName(value = "updateAt")
    var updateAt: Long = 0
}
