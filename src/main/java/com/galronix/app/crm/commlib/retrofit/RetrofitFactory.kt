/*
 * Holds one shared set of Retrofit rules. init builds each rule from a server address, a URL
 * matcher, timeouts and a client-setup lambda; the lambda adds a HeadInterceptor and, for some
 * rules, a TokenAuthenticator built from the refresh-token string, xrequest and baseRetrofit.
 * Callers get the object through getInstance or instance and must call init once before any
 * getter. Each getter then picks a rule and a stored address, and either calls getService on the
 * rule or creates the service from the rule's Retrofit. The addresses and rules are lateinit, so
 * reading one before init throws UninitializedPropertyAccessException.
 */
package com.galronix.app.crm.commlib.retrofit

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.retrofit.interceptor.HeadInterceptor
import com.galronix.lib.retrofit.extension.rule.BaseUrlMatch
import com.galronix.lib.retrofit.extension.rule.GeneralUrlRule
import com.galronix.lib.retrofit.extension.rule.UrlMatch
import com.galronix.lib.retrofit.extension.rule.UrlRule

class RetrofitFactory {

    companion object {
        private val TAG = "RetrofitUtil"
        private var sRetrofitUtil: RetrofitFactory? = null

        @Synchronized
        fun getInstance(): RetrofitFactory {
            if (sRetrofitUtil == null) {
                sRetrofitUtil = RetrofitFactory()
            }
            return sRetrofitUtil!!
        }

        val instance: RetrofitFactory
            @JvmName("instance") get() = getInstance()
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private constructor() {}

    private lateinit var baseUrl: String
    private lateinit var controllerUrl: String
    private lateinit var managerUrl: String
    private lateinit var crmUrl: String
    private lateinit var stsUrl: String

    //地调地址
    lateinit var dcUrl: String

    private lateinit var loginUrl: String

    private lateinit var dgpsNC: String
    private lateinit var dgpsInfo: String
    private lateinit var dgpsReport: String
    private lateinit var dgpsHTTP: String
    private lateinit var qxPayUrl: String

    private lateinit var loginRetrofit: UrlRule
    lateinit var baseRetrofit: UrlRule
    /**
     * Timeouts passed to every GeneralUrlRule: 5 * 1000 = 5000 for connect, and 10 * 1000 = 10000
     * for read and write.
     */
    val CONNECT_TIMEOUT = 5 * 1000L
    val READ_TIMEOUT = 10 * 1000L
    val WRITE_TIMEOUT = 10 * 1000L
    /**
     * File timeouts are 60 * 10 * 1000 = 600000, sixty times the normal read and write values.
     */
    val FILE_WRITE_TIMEOUT = 60 * 10 * 1000L
    val FILE_READ_TIMEOUT = 60 * 10 * 1000L

    /**
     * Matcher for the gs rule. It accepts a URL only when it equals one of the three AppConfig
     * addresses exactly; this is plain string equality, so a URL that differs only by a trailing
     * slash does not match.
     */
    private val baseUrlMatch = object : UrlMatch {

        override fun match(url: String): Boolean {
            return url == AppConfig.URL_CONTROLLER || url == AppConfig.URL_MANAGER || url == AppConfig.URL_CRM
        }
    }

    /**
     * Must run before any getter. It copies every address into its field and then builds each
     * rule. refurshToken and xrequest are not stored in fields; they reach only the interceptors
     * and authenticators.
     */
    fun init(debug: Boolean, loginUrl: String, baseUrl: String, controllerUrl: String, managerUrl: String, crmUrl: String, stsUrl: String,
             dgpsHTTP: String, dgpsNC: String, dgpsInfo: String, dgpsReport: String, dcUrl: String, qxPayUrl: String,
             refurshToken: String, xrequest: String) {
        this.baseUrl = baseUrl
        this.controllerUrl = controllerUrl
        this.managerUrl = managerUrl
        this.crmUrl = crmUrl
        this.stsUrl = stsUrl
        this.dcUrl = dcUrl
        this.loginUrl = loginUrl
        this.dgpsNC = dgpsNC
        this.dgpsInfo = dgpsInfo
        this.dgpsReport = dgpsReport
        this.dgpsHTTP = dgpsHTTP
        this.qxPayUrl = qxPayUrl
        this.dcUrl = dcUrl

        // The login rule matches through BaseUrlMatch on loginUrl. It gets HeadInterceptor(false,
        // ...) and no authenticator, unlike the gs rule.
        loginRetrofit = GeneralUrlRule(debug, "login", BaseUrlMatch(loginUrl), CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(false, xrequest))
        }
        baseRetrofit = GeneralUrlRule(debug, "gs", baseUrlMatch, CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
            // The lambda reads the baseRetrofit property each time it runs, not when the lambda is
            // created, so the authenticator receives the gs rule itself.
            client.authenticator(TokenAuthenticator(refurshToken, xrequest, baseRetrofit))
        }

        dcRetrofit = GeneralUrlRule(debug, "dc", dcUrlMatch, CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
            client.authenticator(TokenAuthenticator(refurshToken, xrequest, baseRetrofit))
        }

        // The file rule keeps the 5000 connect timeout but uses the 600000 read and write values.
        fileRetrofit = GeneralUrlRule(debug, "gsFile",
                fileUrlMatch, CONNECT_TIMEOUT, FILE_READ_TIMEOUT, FILE_WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
            client.authenticator(TokenAuthenticator(refurshToken, xrequest, baseRetrofit))
        }

        // The OOS rule uses the file timeouts but, like login, gets HeadInterceptor(false, ...)
        // and no authenticator.
        oosRetrofit = GeneralUrlRule(debug, "gsOOS", oosUrlMatch, CONNECT_TIMEOUT, FILE_READ_TIMEOUT, FILE_WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(false, xrequest))
        }

        dgpsNcRetrofit = GeneralUrlRule(debug, "dgpsNc", BaseUrlMatch(dgpsNC), CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
        }

        qxPayRetrofit = GeneralUrlRule(debug, "qxPay", qxPayMatch, CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
        }

        // dcRetrofit holds this rule after init returns, so getDcService goes through dcMatch.
        dcRetrofit = GeneralUrlRule(debug, "dc", dcMatch, CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
            client.authenticator(TokenAuthenticator(refurshToken, xrequest, baseRetrofit))
        }

        dgpsDSRetrofit = GeneralUrlRule(debug, "dgpsDs", dsUrlMatch, CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
        }

        dgpsInfoRetrofit = GeneralUrlRule(debug, "dgpsInfo", BaseUrlMatch(dgpsInfo), CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
            client.authenticator(TokenAuthenticator(refurshToken, xrequest, baseRetrofit))
        }
        dgpsReportRetrofit = GeneralUrlRule(debug, "dgpsReport", BaseUrlMatch(dgpsReport), CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT) { url, client ->
            client.addInterceptor(HeadInterceptor(true, xrequest))
            client.authenticator(TokenAuthenticator(refurshToken, xrequest, baseRetrofit))
        }
    }

    private lateinit var fileRetrofit: UrlRule
    private lateinit var oosRetrofit: UrlRule
    private lateinit var qxPayRetrofit: UrlRule
    lateinit var dcRetrofit: UrlRule
    lateinit var dgpsNcRetrofit: UrlRule
    lateinit var dgpsDSRetrofit: UrlRule
    lateinit var dgpsInfoRetrofit: UrlRule
    lateinit var dgpsReportRetrofit: UrlRule

    /**
     * fileUrlMatch, oosUrlMatch, qxPayMatch, dcMatch and dsUrlMatch return true for any URL.
     */
    private val fileUrlMatch = object : UrlMatch {
        override fun match(url: String): Boolean {
            return true
        }
    }

    private val oosUrlMatch = object : UrlMatch {
        override fun match(url: String): Boolean {
            return true
        }
    }
    private val qxPayMatch = object : UrlMatch {
        override fun match(url: String): Boolean {
            return true
        }
    }

    private val dcMatch = object : UrlMatch {
        override fun match(url: String): Boolean {
            return true
        }
    }

    private val dsUrlMatch = object : UrlMatch {
        override fun match(url: String): Boolean {
            return true
        }
    }

    /**
     * Reads dcUrl each time match runs, so it follows later writes to the public dcUrl and throws
     * if it is called before dcUrl is set.
     */
    private val dcUrlMatch = object : UrlMatch {

        override fun match(url: String): Boolean {
            return dcUrl == url
        }
    }

    /**
     * The controller, STS, manager and CRM getters all go through the gs rule with different
     * stored addresses. They therefore share its HeadInterceptor(true, ...) and TokenAuthenticator
     * setup.
     */
    fun <T> getControllerService(service: Class<T>): T {
        return baseRetrofit.getService(controllerUrl, service)
    }

    fun <T> getSTSService(service: Class<T>): T {
        return baseRetrofit.getService(stsUrl, service)
    }

    fun <T> getManagerService(service: Class<T>): T {
        return baseRetrofit.getService(managerUrl, service)
    }

    fun <T> getCrmService(service: Class<T>): T {
        return baseRetrofit.getService(crmUrl, service)
    }

    /**
     * Gives the same result as getControllerService.
     */
    fun <T> getService(service: Class<T>): T {
        return baseRetrofit.getService(controllerUrl, service)
    }

    /**
     * Passes the caller's address straight to the gs rule's getService.
     */
    fun <T> getService(url: String, service: Class<T>): T {
        return baseRetrofit.getService(url, service)
    }

    /**
     * This getter and the ones below take a Retrofit from the rule with getRetrofit and call
     * create on it, instead of calling getService.
     */
    fun <T> getLoginService(service: Class<T>): T {
        return loginRetrofit.getRetrofit(loginUrl).create(service)
    }

    /**
     * The file rule is used with managerUrl, and the OOS rule below with controllerUrl.
     */
    fun <T> getFileService(service: Class<T>): T {
        return fileRetrofit.getRetrofit(managerUrl).create(service)
    }

    fun <T> getOOSService(service: Class<T>): T {
        return oosRetrofit.getRetrofit(controllerUrl).create(service)
    }

    fun <T> getQxPayService(service: Class<T>): T {
        return qxPayRetrofit.getRetrofit(qxPayUrl).create(service)
    }

    /**
     * Uses the value dcUrl holds at the time of the call.
     */
    fun <T> getDcService(service: Class<T>): T {
        return dcRetrofit.getRetrofit(dcUrl).create(service)
    }
}
