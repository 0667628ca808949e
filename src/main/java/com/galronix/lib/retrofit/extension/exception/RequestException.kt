/*
 * Turns failures from Retrofit and RxJava network calls into user-facing messages read from
 * Android string resources. setContext must run before getMessage, because every message lookup
 * goes through the lateinit context. getMessage branches on the exception type. HTTP status codes
 * map to fixed strings. A 401 has its error body parsed as BaseResponse JSON so that the server's
 * string code picks the message. A CompositeException is searched recursively for its first
 * specific message.
 */
package com.galronix.lib.retrofit.extension.exception

import android.content.Context
import android.util.Log

import app.sdk_retrofit.R

import com.galronix.lib.retrofit.extension.bean.BaseResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException

import io.reactivex.exceptions.CompositeException

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset

import javax.net.ssl.SSLHandshakeException

import org.json.JSONException

import retrofit2.HttpException

class RequestException {

    /**
     * getMessage maps any instance to the server_exception string and ignores code and message;
     * being inner, it can only be created through a RequestException instance.
     */
    inner class ServerException : RuntimeException() {
        // 服务器返回的错误码
        var code: Int = 0
        // 错误信息
        override var message: String? = null
    }

    /**
     * Wraps a cause with a numeric code such as an ERROR value; the overridden message starts null
     * instead of being taken from the cause.
     */
    class ResponeThrowable(throwable: Throwable, var code: Int) : Exception(throwable) {
        override var message: String? = null
    }

    /**
     * Numeric error categories for callers, kept apart from HTTP statuses and server string codes.
     */
    object ERROR {
        /**
         * 未知错误
         */
        val UNKNOWN: Int = 1000
        /**
         * 解析错误
         */
        val PARSE_ERROR: Int = 1001
        /**
         * 网络错误
         */
        val NETWORD_ERROR: Int = 1002
        /**
         * 协议出错
         */
        val HTTP_ERROR: Int = 1003

        /**
         * 证书出错
         */
        val SSL_ERROR: Int = 1005

    }

    companion object {
        /**
         * Compared with HttpException.code(); any status not listed here falls through to
         * network_error.
         */
        private val UNAUTHORIZED = 401
        private val FORBIDDEN = 403
        private val NOT_FOUND = 404
        private val REQUEST_TIMEOUT = 408
        private val INTERNAL_SERVER_ERROR = 500
        private val BAD_GATEWAY = 502
        private val SERVICE_UNAVAILABLE = 503
        private val GATEWAY_TIMEOUT = 504
        /**
         * Server business codes are strings and are matched against BaseResponse.code read from a
         * 401 error body.
         */
        private val LOGIN_AUTH_REQUEST_METHOD_ERROR: String = "-100"
        private val LOGIN_AUTH_USERNAME_OR_PWD_EMPTY: String = "-101"
        private val LOGIN_AUTH_USER_NOT_FOUND: String = "-102"
        private val LOGIN_AUTH_PASSWORD_INVALID: String = "-103"
        private val LOGIN_AUTH_USER_LOGGED_IN: String = "-104"
        private val LOGIN_AUTH_USER_LOGGED_IN_AT_OTHER: String = "-105"
        private val PWD_EXCEED_FREQUENCY_LIMIT: String = "-107"
        private val LOGIN_AUTH_FAIL_VERIFY_CODE: String = "-108"
        private val LOGIN_AUTH_FAIL_WORKING: String = "-109"
        private val JWT_AUTH_HEADER_EMPTY: String = "-200"
        private val JWT_AUTH_HEADER_INVALID: String = "-201"
        private val JWT_AUTH_TOKEN_EMPTY: String = "-202"
        private val JWT_AUTH_TOKEN_INVALID: String = "-203"
        private val JWT_AUTH_TOKEN_EXPIRED: String = "-204"
        private val JWT_AUTH_ILLEGAL_ACCESS_TOKEN: String = "-205"
        private val JWT_AUTH_ILLEGAL_REFRESH_TOKEN: String = "-206"
        private val JWT_AUTH_USER_LOGOUT: String = "-207"
        private val JWT_AUTH_NO_PERMISSION: String = "-208"
        private const val AUTH_FORBIDDEN: String = "-111"
        private val UNKNOWN_ERROR: String = "-99"

        /**
         * Lives in the companion object, so one Context is shared by all callers and kept for the
         * life of the process.
         */
        private lateinit var mContext: Context

        fun setContext(context: Context) {
            mContext = context
        }

        /**
         * Throws UninitializedPropertyAccessException if setContext has not been called yet.
         */
        fun getString(strResId: Int): String {
            return mContext.getString(strResId)
        }

        fun getMessage(e: Throwable): String? {
            var message: String? = null
            // Logs the exception's simple class name and localized message under the tag
            // RequestException.
            Log.e(
                "RequestException",
                "stackTrace: ${e.printStackTrace()} className:${e.javaClass.simpleName} msg:${e.localizedMessage} "
            )
            // The first matching branch wins, so ConnectException, SSLHandshakeException,
            // UnknownHostException and the socket exceptions, all IOException subclasses, must
            // stay above the IOException branch or they would lose their specific messages.
            when (e) {
                is HttpException -> {
                    when (e.code()) {
                        UNAUTHORIZED -> {
                            // A 401 is expected to carry an error body; the !! operators throw if
                            // it is missing.
                            val responseBody = e.response()!!.errorBody()
                            val source = responseBody!!.source()
                            try {
                                // Asks Okio to load the whole body into the source's buffer; on an
                                // IOException the trace is printed and whatever was buffered is
                                // still read.
                                source.request(Long.MAX_VALUE) // Buffer the entire body.
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                            }

                            val buffer = source.buffer()
                            val contentType = responseBody.contentType()
                            // UTF-8 is used when the content type or its charset is missing.
                            val charset = contentType?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
                            // Reads from a clone so the original buffer keeps its bytes
                            // unconsumed.
                            val result = buffer.clone().readString(charset)
                            // Gson returns null for an empty body, which leads to unknown_error;
                            // malformed JSON throws JsonSyntaxException out of getMessage, since
                            // nothing here catches it.
                            val baseResponse =
                                    Gson().fromJson(result, BaseResponse::class.java)
                            val code = baseResponse?.code
                            // For example, a body whose code parses to "-204" selects
                            // jwt_auth_token_expired, while a null or unlisted code such as "-300"
                            // gives unknown_error.
                            message = when (code) {
                                LOGIN_AUTH_REQUEST_METHOD_ERROR -> getString(R.string.login_auth_request_method_error)
                                LOGIN_AUTH_USERNAME_OR_PWD_EMPTY -> getString(R.string.login_auth_username_or_pwd_empty)
                                LOGIN_AUTH_USER_NOT_FOUND -> getString(R.string.login_auth_user_not_found)
                                LOGIN_AUTH_PASSWORD_INVALID -> getString(R.string.login_auth_password_invalid)
                                LOGIN_AUTH_USER_LOGGED_IN -> getString(R.string.login_auth_user_logged_in)
                                LOGIN_AUTH_USER_LOGGED_IN_AT_OTHER -> getString(R.string.login_auth_user_logged_in_at_other)
                                PWD_EXCEED_FREQUENCY_LIMIT -> getString(R.string.login_auth_user_logged_many_error)
                                LOGIN_AUTH_FAIL_VERIFY_CODE -> getString(R.string.verification_code_error)
                                LOGIN_AUTH_FAIL_WORKING -> getString(R.string.can_not_login)
                                JWT_AUTH_HEADER_EMPTY -> getString(R.string.jwt_auth_header_empty)
                                JWT_AUTH_HEADER_INVALID -> getString(R.string.jwt_auth_header_invalid)
                                JWT_AUTH_TOKEN_EMPTY -> getString(R.string.jwt_auth_token_empty)
                                JWT_AUTH_TOKEN_INVALID -> getString(R.string.jwt_auth_token_invalid)
                                JWT_AUTH_TOKEN_EXPIRED -> getString(R.string.jwt_auth_token_expired)
                                JWT_AUTH_ILLEGAL_ACCESS_TOKEN -> getString(R.string.jwt_auth_illegal_access_token)
                                JWT_AUTH_ILLEGAL_REFRESH_TOKEN -> getString(R.string.jwt_auth_illegal_refresh_token)
                                JWT_AUTH_USER_LOGOUT -> getString(R.string.jwt_auth_user_logout)
                                JWT_AUTH_NO_PERMISSION -> getString(R.string.jwt_auth_no_permission)
                                AUTH_FORBIDDEN -> getString(R.string.auth_forbidden)
                                UNKNOWN_ERROR -> getString(R.string.unknown_error)
                                else -> getString(R.string.unknown_error)
                            }
                        }
                        // Each remaining status has its own resource string, chosen whatever the
                        // body contains.
                        FORBIDDEN -> message = getString(R.string.http_error_403)
                        NOT_FOUND -> message = getString(R.string.http_error_404)
                        REQUEST_TIMEOUT -> message = getString(R.string.http_error_408)
                        GATEWAY_TIMEOUT -> message = getString(R.string.http_error_504)
                        INTERNAL_SERVER_ERROR -> message = getString(R.string.http_error_500)
                        BAD_GATEWAY -> message = getString(R.string.http_error_502)
                        SERVICE_UNAVAILABLE -> message = getString(R.string.http_error_503)
                        else -> message = getString(R.string.network_error)
                    }
                }
                is ServerException -> {
                    message = getString(R.string.server_exception)
                }
                is JsonParseException, is JSONException -> {
                    message = getString(R.string.json_parse_exception)
                }
                is ConnectException -> {
                    message = getString(R.string.connect_exception)
                }
                is SSLHandshakeException -> {
                    message = getString(R.string.ssl_handshake_exception)
                }
                is UnknownHostException -> {
                    message = getString(R.string.unknown_host_exception)
                }
                is SocketTimeoutException, is SocketException -> {
                    message = getString(R.string.socket_timeout_exception)
                }
                is BadCodeException -> {
                    // The exception's own text is shown when it has one, and unknown_error
                    // otherwise.
                    message = e.message
                    if (message == null) {
                        message = getString(R.string.unknown_error)
                    }
                }
                is IOException -> {
                    // Other IOExceptions show their own message, falling back to http_error_io
                    // when it is null.
                    message = e.message
                    if (message == null) {
                        message = getString(R.string.http_error_io)
                    }
                }
                is CompositeException -> {
                    // Each inner exception is mapped recursively, and the first result that
                    // differs from unknown_error is returned. For example, with
                    // [IllegalStateException, UnknownHostException] the first maps to
                    // unknown_error and is skipped, so unknown_host_exception is returned. An
                    // empty list or all-unknown results give unknown_error.
                    for (throwable in e.exceptions) {
                        val msg =
                                getMessage(
                                    throwable
                                )
                        if (msg != getString(R.string.unknown_error)) {
                            return msg
                        }
                    }
                    message = getString(R.string.unknown_error)
                }
                else -> {
                    message = getString(R.string.unknown_error)
                }
            }

            return message
        }
    }
}
