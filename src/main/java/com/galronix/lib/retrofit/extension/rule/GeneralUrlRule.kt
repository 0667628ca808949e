/*
 * Builds and caches one Retrofit per base URL for the URLs its UrlMatch accepts. getRetrofit
 * assembles an OkHttpClient with HTTP/1.1 and HTTP/2, the three timeouts in milliseconds and, in
 * debug mode, Stetho and Chuck interceptors. It then passes the builder through initOKHttpBuild to
 * the optional caller function before building. Each Retrofit it produces tries
 * NullOnEmptyConvertFactory before Gson and adapts calls to RxJava 2. getService resolves the
 * Retrofit and leaves the service lookup to RetrofitCache.
 */
package com.galronix.lib.retrofit.extension.rule

import com.galronix.lib.retrofit.extension.RetrofitCache
import com.galronix.lib.retrofit.extension.RetrofitConfig
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.readystatesoftware.chuck.ChuckInterceptor

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class GeneralUrlRule(
        override val debug: Boolean,
        override val name: String,
        override val urlMatch: UrlMatch,
        override val connectTimeout: Long,
        override val readTimeout: Long,
        override val writeTimeout: Long,
        val okHttpClientBuilderFunc: ((url: String, builder: OkHttpClient.Builder) -> Unit)?
) : UrlRule {

    /**
     * Keyed by the exact base URL string, so two spellings of one host, such as with and without a
     * trailing slash, get separate instances.
     */
    protected val retrofitMap = HashMap<String, Retrofit>()

    override fun initOKHttpBuild(url: String, builder: OkHttpClient.Builder) {
        okHttpClientBuilderFunc?.invoke(url, builder)
    }

    override fun match(url: String): Boolean {
        return urlMatch.match(url)
    }

    override fun getRetrofit(url: String): Retrofit {
        // The !! runs before the cache lookup, so RetrofitConfig.APP must be set before any call,
        // even one that would hit the cache.
        val context = RetrofitConfig.APP!!
        return retrofitMap[url] ?: kotlin.run {
            val protocols = ArrayList<Protocol>()
            protocols.add(Protocol.HTTP_1_1)
            protocols.add(Protocol.HTTP_2)
            val okHttpClient = OkHttpClient.Builder().apply {
                protocols(protocols)
                connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                if (debug) {
                    addNetworkInterceptor(StethoInterceptor())
                    addInterceptor(ChuckInterceptor(context))
                }
            }
            // Runs after the defaults are applied, so the caller's function can override the
            // timeouts or add interceptors for this URL.
            initOKHttpBuild(url, okHttpClient)
            val client = okHttpClient.build()
            val retrofit = Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(NullOnEmptyConvertFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url)
                    .build()
            retrofitMap[url] = retrofit
            retrofit
        }
    }

    override fun <T> getService(url: String, service: Class<T>): T {
        val retrofit = getRetrofit(url)
        return RetrofitCache.getService(retrofit, service)
    }
}
