/*
 * Models the server's JSON envelope, which Gson fills from the response, and converts error
 * statuses into exceptions.
 */
package com.galronix.lib.retrofit.extension.bean

import com.galronix.lib.retrofit.extension.RetrofitConfig
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.galronix.lib.retrofit.extension.exception.TokenExpiredException
import com.galronix.lib.retrofit.extension.exception.TokenInvalidException

class BaseResponse<T> {

    companion object {
        //服务端http状态码:无效的token
        const val INVALID_TOKEN = 401
    }

    /**
     * Http状态码；正常状态为200
     */
    var httpStatus: Int = 0

    /**
     * 返回码
     */
    var code: String? = null

    /**
     * 异常信息
     */
    var message: String? = null

    /**
     * 接口请求数据
     */
    var result: T? = null

    /**
     * 接口请求时间
     */
    var timestamp: String? = null

    var resultNum: Int = 0


    /**
     * Checks in a fixed order. An httpStatus of 401 throws TokenInvalidException carrying the
     * code. Next, the REQUEST_CDOE_TOKEN_EFFECT code throws TokenExpiredException, then
     * REQUEST_CODE_FAILD throws BadCodeException, both carrying the message. Any other code,
     * including success, returns normally.
     */
    fun chekcCode() {

        // 无效的token
        if (httpStatus == INVALID_TOKEN) {
            throw TokenInvalidException(code)
        }
        if (code == RetrofitConfig.REQUEST_CDOE_TOKEN_EFFECT) {
            throw TokenExpiredException(message)
        }

        if (code == RetrofitConfig.REQUEST_CODE_FAILD) {
            throw BadCodeException(message)
        }


    }
}
