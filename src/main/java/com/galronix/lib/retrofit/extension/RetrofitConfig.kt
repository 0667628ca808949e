/*
 * Holds a shared app context and requester string, plus the return codes that
 * BaseResponse.chekcCode compares against.
 */
package com.galronix.lib.retrofit.extension

import android.content.Context

object RetrofitConfig {

    var APP: Context? =null
    var XREQUESTER:String = ""
    val REQUEST_CODE_SUCCESS = "000000"

    // 返回码：对应接口通用异常
    val REQUEST_CODE_FAILD = "000001"

    // 返回码：无用户信息（token是无效的）
    val REQUEST_CDOE_TOKEN_EFFECT = "000002"
    val REQUEST_CODE_TOKEN_INVALID = "-203"

}
