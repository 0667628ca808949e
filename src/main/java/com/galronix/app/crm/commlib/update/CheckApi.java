/*
 * Retrofit GET for the version check. platform and channel are fixed in the path; version code,
 * userId and type are added as query parameters.
 */
package com.galronix.app.crm.commlib.update;

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CheckApi {
    @GET("ms/ch/common/checkVersionNew?platform=android&channel=eavision")
    public Observable<BaseResponse<Version>> checkVersion(@Query("version") int versionCode, @Query("userId") String userId, @Query("type") String versionType);
}
