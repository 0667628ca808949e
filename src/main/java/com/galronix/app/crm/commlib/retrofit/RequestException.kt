/*
 * Turns a Throwable from a Retrofit or RxJava call into a localized message for the user, read
 * from Android string resources through a Context stored by setContext. getMessage picks a branch
 * by exception type. For an HTTP 401 it reads the error body, parses it with Gson into
 * BaseResponse and maps its string code to an auth message. Other HTTP statuses map straight to
 * fixed messages, and a CompositeException is handled by calling getMessage on each inner error.
 * setContext must run before any getString or getMessage call, because the context is a lateinit
 * field.
 */
package com.galronix.app.crm.commlib.retrofit

import android.content.Context

import com.galronix.app.crm.commlib.R
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.tencent.mars.xlog.Log

import io.reactivex.exceptions.CompositeException

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset

import javax.net.ssl.SSLHandshakeException

import org.json.JSONException

import retrofit2.HttpException

class RequestException {

    /**
     * Fixed integer codes for error categories, compared by value.
     */
    object ERROR {
        /**
         * 未知错误
         */
        val UNKNOWN = 1000
        /**
         * 解析错误
         */
        val PARSE_ERROR = 1001
        /**
         * 网络错误
         */
        val NETWORD_ERROR = 1002
        /**
         * 协议出错
         */
        val HTTP_ERROR = 1003

        /**
         * 证书出错
         */
        val SSL_ERROR = 1005
    }


    /**
     * Pairs a cause with an integer code. message overrides the Exception property with a backing
     * field that starts null, so it does not take the cause's text until a caller assigns one.
     */
    class ResponeThrowable(throwable: Throwable, var code : Int) : Exception(throwable) {
        override var message : String? = null
    }

    /**
     * As an inner class it can only be created through a RequestException instance. getMessage
     * maps any instance to the fixed server_exception text and ignores its code and message.
     */
    inner class ServerException : RuntimeException() {
        var code = 0
        override var message : String? = null
    }

    companion object {
        /**
         * Set by setContext; reading it before then throws UninitializedPropertyAccessException.
         */
        private lateinit var mContext: Context


        /**
         * The string constants are server codes matched against the BaseResponse code inside the
         * 401 branch. The int constants are HTTP statuses matched against HttpException.code().
         */
        private val AUTH_FORBIDDEN = "-111"
        private val UNAUTHORIZED = 401
        private val FORBIDDEN = 403
        private val NOT_FOUND = 404
        private val REQUEST_TIMEOUT = 408
        private val INTERNAL_SERVER_ERROR = 500
        private val BAD_GATEWAY = 502
        private val SERVICE_UNAVAILABLE = 503
        private val GATEWAY_TIMEOUT = 504
        private val UNKNOWN_ERROR = "-99"
        private val LOGIN_AUTH_REQUEST_METHOD_ERROR = "-100"
        private val LOGIN_AUTH_USERNAME_OR_PWD_EMPTY = "-101"
        private val LOGIN_AUTH_USER_NOT_FOUND = "-102"
        private val LOGIN_AUTH_PASSWORD_INVALID = "-103"
        private val LOGIN_AUTH_USER_LOGGED_IN = "-104"
        private val LOGIN_AUTH_USER_LOGGED_IN_AT_OTHER = "-105"
        private val PWD_EXCEED_FREQUENCY_LIMIT = "-107"
        private val LOGIN_AUTH_FAIL_VERIFY_CODE = "-108"
        private val LOGIN_AUTH_FAIL_WORKING = "-109"
        private val JWT_AUTH_HEADER_EMPTY = "-200"
        private val JWT_AUTH_HEADER_INVALID = "-201"
        private val JWT_AUTH_TOKEN_EMPTY = "-202"
        private val JWT_AUTH_TOKEN_INVALID = "-203"
        private val JWT_AUTH_TOKEN_EXPIRED = "-204"
        private val JWT_AUTH_ILLEGAL_ACCESS_TOKEN = "-205"
        private val JWT_AUTH_ILLEGAL_REFRESH_TOKEN = "-206"
        private val JWT_AUTH_USER_LOGOUT = "-207"
        private val JWT_AUTH_NO_PERMISSION = "-208"

        fun setContext(context: Context) {
            mContext = context
        }

        /**
         * Resolves a resource id with the stored context, so the text follows that context's
         * locale.
         */
        fun getString(strResId: Int):String{
            return mContext.getString(strResId)
        }
        /**
         * 处理异常
         * @param e 异常
         */
        fun getMessage(e: Throwable) : String? {
            Log.e("RequestException", "stackTrace: " + e.printStackTrace().toString() + " className:" + e.javaClass.simpleName + " msg:" + e.localizedMessage + " ")
            // Branch order matters: ConnectException, SSLHandshakeException, UnknownHostException
            // and SocketTimeoutException all extend IOException, so they must be tested before the
            // IOException branch or they would all get io_exception.
            return when(e) {
                is HttpException -> {
                    // Statuses not listed here, such as 400, fall to network_error rather than
                    // unknown_error.
                    when (val code = e.code()) {
                        UNAUTHORIZED -> {
                            var string: String? = null
                            // A 401 here is expected to carry an error body; if response() or
                            // errorBody() is null, !! throws NullPointerException out of
                            // getMessage.
                            val responseBody = e.response()?.errorBody()!!
                            val source = responseBody.source()
                            try {
                                // If buffering fails, the error is only printed, and whatever part
                                // was buffered is parsed below.
                                source.request(Long.MAX_VALUE) // Buffer the entire body.
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            val buffer = source.buffer()
                            val contentType = responseBody.contentType()
                            // When the content type or its charset parameter is missing,
                            // UTF-8 is used.
                            val charset = contentType?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
                            // Reading a clone leaves the original buffer unconsumed, so the error
                            // body can still be read after this method.
                            val clone = buffer.clone()
                            val readString = clone.readString(charset)
                            // Gson returns null for an empty body, which leads to the
                            // unknown_error branch. A body that is not valid JSON makes Gson
                            // throw, and that exception leaves getMessage.
                            val body = Gson().fromJson(readString, BaseResponse::class.java)
                            // This code shadows the HTTP status and is compared to the string
                            // constants. For example, a body whose code is "-204" yields
                            // jwt_auth_token_expired, and any unlisted or null code yields
                            // unknown_error.
                            val code = body?.code
                            when (code) {
                                LOGIN_AUTH_REQUEST_METHOD_ERROR -> string = getString(R.string.login_auth_request_method_error)
                                LOGIN_AUTH_USERNAME_OR_PWD_EMPTY -> string = getString(R.string.login_auth_username_or_pwd_empty)
                                LOGIN_AUTH_USER_NOT_FOUND -> string = getString(R.string.login_auth_user_not_found)
                                LOGIN_AUTH_PASSWORD_INVALID -> string = getString(R.string.login_auth_password_invalid)
                                // Both logged-in codes share one message.
                                LOGIN_AUTH_USER_LOGGED_IN, LOGIN_AUTH_USER_LOGGED_IN_AT_OTHER -> string = getString(R.string.login_auth_user_logged_in_at_other1)
                                PWD_EXCEED_FREQUENCY_LIMIT -> string = getString(R.string.login_auth_user_logged_many_error)
                                LOGIN_AUTH_FAIL_VERIFY_CODE -> string = getString(R.string.verification_code_error)
                                LOGIN_AUTH_FAIL_WORKING -> string = getString(R.string.can_not_login)
                                JWT_AUTH_HEADER_EMPTY -> string = getString(R.string.jwt_auth_header_empty)
                                JWT_AUTH_HEADER_INVALID -> string = getString(R.string.jwt_auth_header_invalid)
                                JWT_AUTH_TOKEN_EMPTY -> string = getString(R.string.jwt_auth_token_empty)
                                JWT_AUTH_TOKEN_INVALID -> string = getString(R.string.jwt_auth_token_invalid)
                                JWT_AUTH_TOKEN_EXPIRED -> string = getString(R.string.jwt_auth_token_expired)
                                JWT_AUTH_ILLEGAL_ACCESS_TOKEN -> string = getString(R.string.jwt_auth_illegal_access_token)
                                JWT_AUTH_ILLEGAL_REFRESH_TOKEN -> string = getString(R.string.jwt_auth_illegal_refresh_token)
                                JWT_AUTH_USER_LOGOUT -> string = getString(R.string.jwt_auth_user_logout)
                                JWT_AUTH_NO_PERMISSION -> string = getString(R.string.jwt_auth_no_permission)

                                //-111
                                AUTH_FORBIDDEN -> string = getString(R.string.auth_forbidden)

                                //-99
                                UNKNOWN_ERROR -> string = getString(R.string.unknown_error)
                                else -> string = getString(R.string.unknown_error)
                            }

                            string
                        }
                        FORBIDDEN -> getString(R.string.http_error_403)
                        NOT_FOUND -> {
                            getString(R.string.http_error_404)
                        }
                        REQUEST_TIMEOUT -> getString(R.string.http_error_408)
                        GATEWAY_TIMEOUT -> getString(R.string.http_error_504)
                        INTERNAL_SERVER_ERROR -> getString(R.string.http_error_500)
                        BAD_GATEWAY -> getString(R.string.http_error_502)
                        SERVICE_UNAVAILABLE -> getString(R.string.http_error_503)
                        else -> getString(R.string.network_error)
                    }
                }
                is ServerException -> {
                    return getString(R.string.server_exception)
                }
                is JsonParseException, is JSONException -> {
                    return getString(R.string.json_parse_exception)
                }
                is ConnectException -> {
                    return getString(R.string.connect_exception)
                }
                is SSLHandshakeException -> {
                    return getString(R.string.ssl_handshake_exception)
                }
                is UnknownHostException -> {
                    return getString(R.string.unknown_host_exception)
                }
                is SocketTimeoutException -> {
                    return getString(R.string.socket_timeout_exception)
                }
                is BadCodeException -> {
                    // Uses the exception's own message when it has one, falling back to
                    // unknown_error.
                    return e.message ?: getString(R.string.unknown_error)
                }
                is IOException -> {
                    return getString(R.string.io_exception)
                }
                is CompositeException -> {
                    // Returns the first inner message that differs from the unknown_error text.
                    // For example, [IllegalStateException, SocketTimeoutException] skips the
                    // first, which maps to unknown_error, and returns socket_timeout_exception.
                    // Nested CompositeExceptions recurse the same way.
                    e.exceptions.forEach {
                        val message = getMessage(it)
                        if (message != getString(R.string.unknown_error)) {
                            return message
                        }
                    }
                    // Reached when the list is empty or every inner error maps to unknown_error.
                    return getString(R.string.unknown_error)
                }
                else -> getString(R.string.unknown_error)
            }

        }
    }

}
