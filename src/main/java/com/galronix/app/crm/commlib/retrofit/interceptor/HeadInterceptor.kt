/*
 * Adds language, requester, device-id and, when possible, authorization headers to each outgoing
 * OkHttp request, then passes the rebuilt request down the chain. A missing token or logged-out
 * state is only logged and never stops the request.
 */
package com.galronix.app.crm.commlib.retrofit.interceptor

import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.crm.commlib.utils.RSA
import com.tencent.mars.xlog.Log

import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

class HeadInterceptor(val requestToken: Boolean, val xrequester: String)
    : Interceptor {

    val TAG = "HeadInterceptor"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        val builder = request.newBuilder()

        builder.addHeader("X-Language", Locale.getDefault().toString())

        // An X-Requester already set by the caller wins over the constructor value, since
        // addHeader would otherwise send both.
        if (request.header("X-Requester") == null) {
            builder.addHeader("X-Requester", xrequester)
        }

        builder.addHeader("IMEI", URLEncoder.encode(RSA.RSAEncodeStr(UniqueID.get()), "UTF-8"))

        // The header is added only when requestToken is set, the saved login flag is true, no
        // X-Authorization is present and the token is non-empty; each failing case just logs.
        if (requestToken) {
            if (UserTokenImpl.isLogin) {
                if (request.header("X-Authorization") == null) {
                    if (UserTokenImpl.accessToken.isNullOrEmpty()) {
                        Log.e("Token", "request url:${request.url()} token is null")
                    } else {
                        builder.addHeader("X-Authorization", UserTokenImpl.bearerAccessToken)
                    }
                }
            } else {
                Log.e(TAG, "user is already logout can not add token in head")
            }
        }

        return chain.proceed(builder.build())
    }
}
