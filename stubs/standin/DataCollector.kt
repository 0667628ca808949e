// Stand-in for the data-collection server that the app posts its usage events to (RetrofitFactory's
// dcUrl, which can't be had here): plain HTTP on port 80 of standin.ip (the build's hosts file points
// the host name here). It takes the batches posted to /jimu-point/jimu_point (form field `batch`, a
// JSON array of events), keeps the events in order and answers the success code.
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.Executors

class DataCollector(private val port: Int = 80) {

    /** The events posted, in the order they arrived. */
    val events: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())
    private var server: HttpServer? = null

    fun start(): DataCollector {
        val server = HttpServer.create(InetSocketAddress(standInAddress(), port), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            exchange.use {
                val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&')
                    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
                val batch = runCatching { JsonParser.parseString(form["batch"]).asJsonArray }.getOrNull()
                val taken = exchange.requestMethod == "POST" && exchange.requestURI.path == "/jimu-point/jimu_point" && batch != null
                if (taken) batch!!.forEach { events.add(it.asJsonObject) }
                val body = (if (taken) """{"code":"000000"}""" else """{"code":"400000"}""").toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(if (taken) 200 else 400, body.size.toLong())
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
}
