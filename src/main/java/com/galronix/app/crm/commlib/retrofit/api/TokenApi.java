package com.galronix.app.crm.commlib.retrofit.api;

import com.galronix.app.crm.commlib.bean.RefreshToken;
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 刷新Token相关请求
 */
public interface TokenApi {

    // 刷新Token
    @POST("ms/auth/refresh")
    Call<BaseResponse<RefreshToken>> refreshToken(@Header("X-Authorization") String token, @Header("Authorization") String refreshToken, @Header("X-Requester") String requester);

}
