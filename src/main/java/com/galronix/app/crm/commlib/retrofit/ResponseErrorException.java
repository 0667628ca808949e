/*
 * Exception that carries a server BaseResponse so a catch block can read it through
 * getBaseResponse. Its message stays null.
 */
package com.galronix.app.crm.commlib.retrofit;

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse;

/**
 * 服务器返回错误
 */
public class ResponseErrorException extends Exception {
    private BaseResponse baseResponse;

    public ResponseErrorException(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }
}
