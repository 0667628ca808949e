/*
 * Answers OkHttp authentication challenges by resending the failed request with a current access
 * token, refreshing the tokens first when needed. authenticate chooses between giving up by
 * returning null, resending with the token already stored in UserTokenImpl, or calling
 * requestRefreshToken. That method sends the refresh token synchronously through a Retrofit from
 * refurshRetrofit and stores the result with UserTokenImpl.login. A retried request carries the
 * token in X-Authorization along with X-Requester. Every give-up path except the not-logged-in one
 * calls UserTokenImpl.logout.
 */
package com.galronix.app.crm.commlib.retrofit

import com.galronix.app.crm.commlib.retrofit.api.TokenApi
import com.galronix.lib.retrofit.extension.rule.UrlRule
import com.tencent.mars.xlog.Log

import java.io.IOException

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(val refurshTokenUrl: String?, val xrequester: String, val refurshRetrofit: UrlRule?) : Authenticator {

    private val TAG = "TokenAuthenticator"

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {


        val url = response.request().url().url().toString()

        Log.e(TAG, "url:$url")

        // Returning null makes OkHttp pass the unauthenticated response to the caller without a
        // retry.
        if (!UserTokenImpl.isLogin) {
            Log.e(TAG, "user is already log out skip refresh token")
            return null
        }

        if (refurshTokenUrl == null) {
            Log.e(TAG, "refurshTokenUrl is null give up")
            UserTokenImpl.logout()
            return null
        }

        // A request with an Authorization header is treated as one sent with the refresh token. If
        // the stored refresh token now differs from the one it sent, the tokens changed in the
        // meantime, so the request is resent with the stored access token or a new refresh is
        // made. Otherwise the session ends.
        if (response.request().header("Authorization") != null) {
            if (UserTokenImpl.refreshToken != null && !isRefreshTokenSameCurrentUser(response)) {
                return if (UserTokenImpl.accessToken != null) {
                    response.request().newBuilder()
                            .header("X-Authorization", UserTokenImpl.bearerAccessToken)
                            .header("X-Requester", xrequester).build()
                } else {
                    requestRefreshToken(route, response)
                }
            }
            UserTokenImpl.logout()

            Log.e(TAG, " Give up, we've already failed to authenticate...")
            return null

        }

        // The class-wide lock makes concurrent 401s refresh one at a time. A caller that waited
        // finds a stored access token that differs from the one its request sent, and just resends
        // with it.
        synchronized(TokenAuthenticator::class.java) {
            if (UserTokenImpl.accessToken != null && !isAccessTokenSameCurrentUser(response)) {
                return response.request().newBuilder()
                        .header("X-Authorization", UserTokenImpl.bearerAccessToken)
                        .header("X-Requester", xrequester).build()
            }

            return requestRefreshToken(route, response)
        }
    }

    @Throws(IOException::class)
    private fun requestRefreshToken(route: Route?, response: Response): Request? {

        if (UserTokenImpl.refreshToken == null) {
            Log.e(TAG, " user refreshToken is null")
            UserTokenImpl.logout()
            return null
        }

        var access_token: String? = null
        var refresh_token: String? = null
        Log.e(TAG, "refursh token:" + refurshTokenUrl)

        // The same bearer value goes into both token arguments of refreshToken.
        val bearerRefreshToken = UserTokenImpl.bearerRefreshToken

        refurshTokenUrl?.let{
            // execute() runs the refresh call synchronously on the OkHttp thread. A null
            // refurshRetrofit or a null body leaves access_token null, which leads to logout
            // below.
            val body = refurshRetrofit?.getRetrofit(it)
                    ?.create(TokenApi::class.java)
                    ?.refreshToken(bearerRefreshToken, bearerRefreshToken, xrequester)
                    ?.execute()?.body()

            val result = body?.result

            access_token = result?.access_token
            refresh_token = result?.refresh_token
        }



        Log.e(TAG, "refursh token:finish")


        if (access_token == null) {
            Log.e(TAG, "refursh token not get access give up")
            UserTokenImpl.logout()
            return null
        }

        // A null refresh_token from the server is passed through to login unchanged.
        UserTokenImpl.login(access_token!!, refresh_token)


            Log.e(TAG, "refursh token success retry it")
            // header() replaces any X-Authorization the original request had, so the retry carries
            // the new token.
            return response.request()
                    .newBuilder()
                    .header("X-Authorization", UserTokenImpl.bearerAccessToken)
                    .header("X-Requester", xrequester).build()
        
    }

    private fun isRefreshTokenSameCurrentUser(response: Response): Boolean {
        // equals on the stored bearer string is false when the request has no Authorization
        // header.
        return UserTokenImpl.bearerRefreshToken.equals(response.request().header("Authorization"))
    }

    private fun isAccessTokenSameCurrentUser(response: Response): Boolean {
        return UserTokenImpl.bearerAccessToken.equals(response.request().header("X-Authorization"))
    }

}
