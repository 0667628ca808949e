/*
 * Passes each request through unchanged and, when the response status is 401, runs the optional
 * task before returning that same response.
 */
package com.galronix.lib.retrofit.extension.interceptor

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class ResponseInterceptor(private val tokenInvalidTask: Runnable? = null) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val proceed = chain.proceed(request)

        if (proceed.code() == 401) {
            tokenInvalidTask?.run()
        }
        return proceed
    }
}
