// Stand-in for the cloud speech service that the app's TTS engine (AwsEngine) uses, and the
// identity service that gives it credentials; neither can be had here. HTTPS on loopback port 443
// for the identity service of the region the engine's configuration names and the speech service
// of the default region the engine's client uses (the hosts file of the build points
// them here). It hands out guest identities and credentials, and for each text asked for it answers
// a short silent MP3 clip, keeping the texts it was asked to speak.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

class SpeechCloud(private val port: Int = 443) {

    private val gson = Gson()
    private var server: HttpsServer? = null

    /** The texts the speech service was asked to say, in order. */
    val spoken = java.util.Collections.synchronizedList(mutableListOf<String>())

    fun start(): SpeechCloud {
        val server = HttpsServer.create(InetSocketAddress(standInAddress(), port), 0)
        server.httpsConfigurator = HttpsConfigurator(standInSslContext())
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            exchange.use {
                val host = exchange.requestHeaders.getFirst("Host") ?: ""
                val target = exchange.requestHeaders.getFirst("X-Amz-Target") ?: ""
                val request = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val (type, body) = when {
                    host.startsWith("cognito-identity.") -> "application/x-amz-json-1.1" to identity(target, request)
                    exchange.requestURI.path == "/v1/speech" -> "audio/mpeg" to speech(exchange.requestURI.rawQuery ?: "")
                    else -> "text/plain" to "no such service".toByteArray()
                }
                exchange.responseHeaders.add("Content-Type", type)
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
        }
        server.start()
        this.server = server
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    /** Guest identity: a new identity id, or credentials valid for an hour for the one asked about. */
    private fun identity(target: String, request: String): ByteArray {
        val asked = runCatching { gson.fromJson(request, JsonObject::class.java)?.get("IdentityId")?.asString }.getOrNull()
        val id = asked ?: ("us-west-1:" + UUID.randomUUID())
        val reply = JsonObject()
        reply.addProperty("IdentityId", id)
        if (target.endsWith("GetCredentialsForIdentity")) {
            reply.add("Credentials", JsonObject().apply {
                addProperty("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").take(16).uppercase())
                addProperty("SecretKey", UUID.randomUUID().toString())
                addProperty("SessionToken", UUID.randomUUID().toString())
                addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600)
            })
        }
        return gson.toJson(reply).toByteArray()
    }

    private fun speech(query: String): ByteArray {
        query.split('&').map { it.split('=', limit = 2) }.firstOrNull { it[0] == "Text" }?.let {
            spoken.add(URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8"))
        }
        return SILENT_FRAME
    }

    companion object {
        /** One MPEG-1 layer III frame (32 kbit/s, 44.1 kHz, mono) of silence. */
        private val SILENT_FRAME = ByteArray(104).also {
            it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x10; it[3] = 0xC4.toByte()
        }
    }
}
