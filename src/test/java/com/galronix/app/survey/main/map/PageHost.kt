package com.galronix.app.survey.main.map

import android.webkit.WebView
import org.json.JSONArray
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import java.io.File

/** A WebView that keeps every URL it is asked to load (Robolectric's keeps the last one). */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val urls = ArrayList<String>()

    @Implementation
    public override fun loadUrl(url: String) {
        super.loadUrl(url)
        urls.add(url)
    }
}

/**
 * Runs a WebView's map page in node (src/test/js/page-host.js), since Robolectric's WebView runs
 * no script: [pump] hands the page the "javascript:" URLs the app loaded, and each call the page
 * makes on its "android" bridge to the app's JS interface, its answer back to the page, until both
 * are quiet.
 */
class PageHost(private val webView: WebView) {
    private val shadow = Shadow.extract<RecordingWebView>(webView)
    private var node: Process? = null
    private var done = 0
    /** Every bridge call the page made: name, then its arguments. */
    val calls = ArrayList<List<String>>()

    fun pump() {
        while (done < shadow.urls.size) {
            val url = shadow.urls[done++]
            if (url.startsWith("file:///android_asset/map/")) {
                node?.destroy()
                node = ProcessBuilder("node", File("src/test/js/page-host.js").absolutePath, url.substringAfterLast('/')).start()
                serve(url)
                shadow.webViewClient?.onPageFinished(webView, url)
            } else if (url.startsWith("javascript:")) {
                val page = node ?: continue
                page.outputStream.apply { write((url.removePrefix("javascript:") + "\n").toByteArray()); flush() }
                serve(url)
            }
        }
    }

    /** Calls the app's JS interface for each bridge call of the page, and answers it, until the page is done. */
    private fun serve(url: String) {
        val page = node!!
        while (true) {
            val line = reader(page).readLine() ?: error("$url: ${page.errorStream.bufferedReader().readText()}")
            if (line == "done") return
            val call = JSONArray(line).let { c -> (0 until c.length()).map { c.getString(it) } }
            check(call[0] != "error") { "$url: ${call[1]}" }
            calls.add(call)
            val bridge = shadow.getJavascriptInterface("android")
            val answer = bridge.javaClass.methods.first { it.name == call[0] && it.parameterCount == call.size - 1 }
                .invoke(bridge, *call.drop(1).toTypedArray())
            page.outputStream.apply { write((JSONArray().put(answer).toString() + "\n").toByteArray()); flush() }
        }
    }

    private val readers = HashMap<Process, java.io.BufferedReader>()
    private fun reader(p: Process) = readers.getOrPut(p) { p.inputStream.bufferedReader() }

    fun last(name: String) = calls.lastOrNull { it[0] == name }?.drop(1)

    /** The JSON of a JavaScript expression on the page, e.g. its state. */
    fun eval(expr: String): String {
        pump()
        node!!.outputStream.apply { write("?$expr\n".toByteArray()); flush() }
        return reader(node!!).readLine()
    }
}
