/*
 * Contract for a rule that is found by name or by URL match and supplies a configured Retrofit.
 * RuleManager selects rules through it, and GeneralUrlRule implements it.
 */
package com.galronix.lib.retrofit.extension.rule

import okhttp3.OkHttpClient

import retrofit2.Retrofit

interface UrlRule {

    val debug: Boolean
    val connectTimeout: Long
    val readTimeout: Long
    val writeTimeout: Long
    val name: String
    val urlMatch: UrlMatch

    fun initOKHttpBuild(url: String, builder: OkHttpClient.Builder)
    fun match(url: String): Boolean

    fun getRetrofit(url: String): Retrofit
    fun <T> getService(url: String, service: Class<T>): T
}
