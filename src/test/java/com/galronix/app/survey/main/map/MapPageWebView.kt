package com.galronix.app.survey.main.map

import android.webkit.WebView
import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView runs no script; this one runs the map page that the app loads from its
 * assets (its <script>, on a canvas that draws nothing) in Rhino, with the objects the app adds
 * by addJavascriptInterface, and evaluates the app's "javascript:" URLs in it.
 */
@Implements(WebView::class)
class MapPageWebView : ShadowWebView() {
    private val bridges = LinkedHashMap<String, Any>()
    private var page: ScriptableObject? = null

    @Implementation
    public override fun addJavascriptInterface(obj: Any, name: String) {
        super.addJavascriptInterface(obj, name)
        bridges[name] = obj
    }

    @Implementation
    public override fun loadUrl(url: String) {
        super.loadUrl(url)
        when {
            url.startsWith(ASSETS) -> {
                val html = RuntimeEnvironment.getApplication().assets.open(url.removePrefix(ASSETS)).reader().readText()
                run { cx ->
                    page = cx.initStandardObjects().also { scope ->
                        bridges.forEach { (name, obj) -> ScriptableObject.putProperty(scope, name, Context.javaToJS(obj, scope)) }
                    }
                    cx.evaluateString(page, CANVAS + Regex("<script>([\\s\\S]*)</script>").find(html)!!.groupValues[1], url, 1, null)
                }
            }
            url.startsWith("javascript:") && page != null -> run { it.evaluateString(page, url.removePrefix("javascript:"), "javascript", 1, null) }
        }
    }

    private fun run(block: (Context) -> Unit) = synchronized(this) {
        val cx = Context.enter()
        try {
            cx.optimizationLevel = -1
            cx.languageVersion = Context.VERSION_ES6
            cx.wrapFactory.isJavaPrimitiveWrap = false
            block(cx)
        } finally {
            Context.exit()
        }
    }

    companion object {
        private const val ASSETS = "file:///android_asset/"
        private const val CANVAS = "var window = this, innerWidth = 360, innerHeight = 640, g2d = {};" +
            "['arc', 'beginPath', 'closePath', 'fill', 'fillRect', 'fillText', 'lineTo', 'moveTo', 'stroke'].forEach(function (n) { g2d[n] = function () {}; });" +
            "var document = {getElementById: function () { return {getContext: function () { return g2d; }, addEventListener: function () {}}; }};\n"
    }
}
