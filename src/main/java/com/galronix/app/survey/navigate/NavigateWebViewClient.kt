package com.galronix.app.survey.navigate

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tencent.mars.xlog.Log

/**
 * The WebViewClient of the map pages (survey, divide, calibration, navigation). Pages load inside
 * the WebView itself; screens extend it to act once their page has finished loading. A page that
 * fails to load is logged, since the screen then shows a blank map.
 */
open class NavigateWebViewClient : WebViewClient() {

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) {
            Log.e("NavigateWebViewClient", "page ${request.url} failed: ${error.errorCode} ${error.description}")
        }
    }
}
