/*
 * Checks the token refresh in RetrofitFactory's HTTP stack against a MockWebServer. Before each
 * test, every base URL points at the server. A test queues responses in the order the client will
 * ask for them, makes one blocking version-check call, and then reads the recorded requests back
 * in the same order. One path is a 401 followed by a successful refresh and a retry; the other is
 * a refused refresh, which must log the user out.
 */
package com.galronix.app.crm.commlib.retrofit

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.update.CheckApi
import com.galronix.lib.retrofit.extension.RetrofitConfig
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    /**
     * A new server for each test instance; started in setUp and shut down in tearDown.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        AppConfig.application = app
        RetrofitConfig.APP = app
        val url = server.url("/").toString()
        AppConfig.URL_MANAGER = url
        // Every service gets the server's URL; "survey" comes back as the X-Requester header
        // asserted below.
        RetrofitFactory.getInstance().init(false, url, url, url, url, url, url, url, url, url, url, url, url, url, "survey")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * blockingFirst makes the call synchronous, so the recorded requests are complete when it
     * returns.
     */
    private fun checkVersion() = RetrofitFactory.instance.getManagerService(CheckApi::class.java)
        .checkVersion(3, "7", "13").blockingFirst()

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        UserTokenImpl.login("access-1", "refresh-1")
        // The server answers in queue order: the first call gets 401, the refresh call gets new
        // tokens, and the retried call gets the version.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("""{"code":"000000","result":{"access_token":"access-2","refresh_token":"refresh-2"}}"""))
        server.enqueue(MockResponse().setBody("""{"code":"000000","result":{"name":"1.2.0"}}"""))

        val version = checkVersion()

        assertEquals("1.2.0", version.result.name)
        val first = server.takeRequest()
        assertEquals("Bearer access-1", first.getHeader("X-Authorization"))
        assertEquals("survey", first.getHeader("X-Requester"))
        assertNotNull(first.getHeader("IMEI"))
        val refresh = server.takeRequest()
        assertEquals("/ms/auth/refresh", refresh.path)
        // The refresh call sends the refresh token under Authorization, not X-Authorization.
        assertEquals("Bearer refresh-1", refresh.getHeader("Authorization"))
        assertEquals("Bearer access-2", server.takeRequest().getHeader("X-Authorization"))
        assertEquals("access-2", UserTokenImpl.accessToken)
        assertEquals("refresh-2", UserTokenImpl.refreshToken)
    }

    @Test
    fun aRejectedRefreshLogsTheUserOut() {
        UserTokenImpl.login("access-1", "refresh-1")
        server.enqueue(MockResponse().setResponseCode(401))
        // This second 401 answers the refresh call itself.
        server.enqueue(MockResponse().setResponseCode(401))

        // The call is expected to fail once the refresh is refused; only the side effects are
        // checked.
        runCatching { checkVersion() }

        assertFalse(UserTokenImpl.isLogin)
        server.takeRequest()
        val refresh = server.takeRequest()
        assertEquals("/ms/auth/refresh", refresh.path)
        // the refresh call's own 401 carries the refresh token, so no second refresh is tried
        assertEquals(2, server.requestCount)
    }
}
