// Stand-in for the app's back-end servers (manager, controller, crm, sts and DGPS hosts that
// App.kt names, and on 443 the correction-account server that unbinds a device), which can't be
// had here. One HTTPS server per port on loopback; a hosts file
// (jdk.net.hosts.file) maps the code's host names to 127.0.0.1 (or standin.ip) and a keystore made in the build
// (target/standin/standin.p12) is both its certificate and the client's trust store. It keeps
// what it is sent (accounts, tokens) and answers from it.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class Backend(private val ports: List<Int> = listOf(18080, 28080, 38080, 28180, 48080, 443)) {

    /** A sign-in account: what getPersonInfo returns for it, its role types and client type (1 phone back office, 2 phone client, 3 PC). */
    class Account(val username: String, val password: String, val id: String, val realName: String, val roleTypes: String, val servs: String = "", val clientType: Int = 1)

    /** One request as the handlers see it. */
    class Call(val method: String, val path: String, val query: Map<String, String>, val form: Map<String, String>,
               val body: String, val headers: Map<String, String>, val user: Account?, val raw: ByteArray = ByteArray(0))

    /** What a handler answers: the HTTP status and the JSON body. */
    class Reply(val status: Int, val body: Any)

    private val gson = Gson()
    private val servers = mutableListOf<HttpsServer>()
    val accounts = ConcurrentHashMap<String, Account>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val routes = ConcurrentHashMap<String, (Call) -> Reply>()

    /** Crop shape types and landforms the field dialogs offer (JSON objects as the app reads them). */
    val cropShapeTypes = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())
    val landformTypes = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    /** Published app releases: name, size, content, downloadUrl, mustUpdate and their version code. */
    class Release(val code: Int, val name: String, val size: String, val content: String, val downloadUrl: String, val mustUpdate: String)
    val releases = java.util.Collections.synchronizedList(mutableListOf<Release>())

    /** The version reports the app sent (imei, type, currentVersion). */
    val versionReports = java.util.Collections.synchronizedList(mutableListOf<Map<String, String>>())

    /** Password changes the server accepted: account and the new password as sent (RSA-encrypted). */
    val passwordChanges = java.util.Collections.synchronizedList(mutableListOf<Pair<String, String>>())

    /** Devices (mac) whose correction account was unbound. */
    val unboundDevices = java.util.Collections.synchronizedList(mutableListOf<String>())

    /** The paths and bodies of every request, in arrival order. */
    val requests = java.util.Collections.synchronizedList(mutableListOf<String>())

    // the endpoints of each part of the back end, with what they keep
    val pay = PayStore(this)
    val requirements = RequireStore(this)
    val fieldTools = FieldToolStore(this)
    val dgps = DgpsStore(this)
    val offline = OfflineStore(this)
    val fields = FieldStore(this)
    val devices = DeviceStore(this)
    val noFlyZones = NoFlyZoneStore(this)
    val sdkLicences = SdkLicenceStore(this)

    init {
        route("POST", "ms/auth/login") { login(it) }
        route("POST", "ms/auth/refresh") { refresh(it) }
        route("POST", "ms/auth/logout") { call ->
            call.user?.let { user -> accessTokens.values.remove(user.username) }
            ok("")
        }
        // The old password comes RSA-encrypted like the sign-in one, so it can't be checked here.
        route("POST", "ms/ch/modifyUserPassword") { call ->
            call.user?.let { passwordChanges.add(it.username to call.form["passwd"].orEmpty()); ok("") } ?: unauthorized()
        }
        route("POST", "rtk/gs/unbindQx") { call ->
            unboundDevices.add(call.form["mac"].orEmpty())
            ok("")
        }
        route("GET", "ms/ch/getPersonInfo") { call -> call.user?.let { ok(personInfo(it)) } ?: unauthorized() }
        route("GET", "ms/ch/listCropShapeType") { ok(cropShapeTypes.toList()) }
        route("GET", "ms/ch/listLandformType") { ok(landformTypes.toList()) }
        route("GET", "ms/ch/common/checkVersionNew") { call ->
            val current = call.query["version"]?.toIntOrNull() ?: 0
            ok(releases.filter { it.code > current }.maxByOrNull { it.code })
        }
        route("POST", "ms/ch/common/reportVersionInfo") { call ->
            versionReports.add(call.form)
            ok("")
        }
    }

    fun addAccount(account: Account) {
        accounts[account.username] = account
    }

    /** Adds or replaces the handler of one method and path (the path as it follows the host). */
    fun route(method: String, path: String, handler: (Call) -> Reply) {
        routes["$method $path"] = handler
    }

    fun start(): Backend {
        val context = standInSslContext()
        for (port in ports) {
            val server = HttpsServer.create(InetSocketAddress(standInAddress(), port), 0)
            server.httpsConfigurator = HttpsConfigurator(context)
            server.createContext("/") { exchange -> handle(exchange) }
            server.executor = Executors.newCachedThreadPool()
            server.start()
            servers.add(server)
        }
        return this
    }

    fun stop() {
        servers.forEach { it.stop(0) }
        servers.clear()
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.path.trimStart('/').replace(Regex("/+"), "/")
            val raw = exchange.requestBody.readBytes()
            val body = raw.toString(Charsets.UTF_8)
            requests.add("${exchange.requestMethod} $path $body")
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val form = if (type.startsWith("application/x-www-form-urlencoded")) params(body) else emptyMap()
            val token = exchange.requestHeaders.getFirst("X-Authorization")?.removePrefix("Bearer ")
            val user = token?.let { accessTokens[it] }?.let { accounts[it] }
            val headers = java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
            exchange.requestHeaders.forEach { (key, values) -> headers[key] = values.first() }
            val call = Call(exchange.requestMethod, path, params(exchange.requestURI.rawQuery ?: ""), form, body, headers, user, raw)
            val handler = routes["${call.method} $path"]
            val reply = handler?.invoke(call) ?: Reply(404, fail("404", "no such path: $path"))
            val bytes = gson.toJson(reply.body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun params(text: String): Map<String, String> = text.split('&').filter { it.contains('=') }.associate {
        val (key, value) = it.split('=', limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    /**
     * The app sends the password RSA-encrypted with a public key whose private half only the real
     * server holds, so the stand-in checks the account and that a password came, not its text.
     */
    private fun login(call: Call): Reply {
        val account = accounts[call.form["username"]] ?: return Reply(401, fail("-102", "user not found"))
        if (call.form["password"].isNullOrEmpty()) return Reply(401, fail("-101", "user name or password empty"))
        return ok(issueTokens(account))
    }

    private fun refresh(call: Call): Reply {
        val token = call.headers["Authorization"]?.removePrefix("Bearer ")
        val username = token?.let { refreshTokens.remove(it) } ?: return Reply(401, fail("-206", "illegal refresh token"))
        return ok(issueTokens(accounts.getValue(username)))
    }

    private fun issueTokens(account: Account): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = account.username
        refreshTokens[refresh] = account.username
        return JsonObject().apply {
            addProperty("access_token", access)
            addProperty("refresh_token", refresh)
        }
    }

    private fun personInfo(account: Account) = JsonObject().apply {
        addProperty("id", account.id)
        addProperty("real_name", account.realName)
        addProperty("phone", account.username)
        addProperty("roleTypes", account.roleTypes)
        addProperty("servs", account.servs)
        addProperty("use_client_type", account.clientType)
    }

    fun ok(result: Any?) = Reply(200, JsonObject().apply {
        addProperty("code", "000000")
        addProperty("message", "success")
        add("result", gson.toJsonTree(result))
    })

    fun fail(code: String, message: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private fun unauthorized() = Reply(401, fail("-203", "token invalid"))
}

/** The loopback address the stand-ins listen on and the hosts file maps the code's host names to. */
fun standInAddress(): java.net.InetAddress = java.net.InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1"))

/** The TLS context of the HTTPS stand-ins: the certificate the build made for the code's host names. */
fun standInSslContext(): SSLContext {
    val file = File(System.getProperty("standin.keystore", "target/standin/standin.p12"))
    val password = "standin".toCharArray()
    val keyStore = KeyStore.getInstance("PKCS12")
    FileInputStream(file).use { keyStore.load(it, password) }
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
    keys.init(keyStore, password)
    return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
}
