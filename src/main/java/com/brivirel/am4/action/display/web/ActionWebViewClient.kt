/*
 * Reports how loading a web action display went. Each finished page load calls onFinish. Each load
 * error sets hasError and calls onError before the base handling runs. onPageFinished never reads
 * hasError, so a caller that needs to tell success from failure must check the flag itself.
 */
package com.brivirel.am4.action.display.web

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brivirel.am4.util.AppLogger

/**
 * WebView client that is used to check overall success of web action display rendering.
 */
class ActionWebViewClient(
    private val onFinish: () -> Unit,
    private val onError: () -> Unit
) : WebViewClient() {

    /**
     * Only onReceivedError sets this flag and nothing in this class clears it, so it stays true
     * for any later loads on the same client.
     */
    var hasError = false
        private set

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        AppLogger.debug("WebAction onPageFinished: $url")
        onFinish()
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        AppLogger.debug("WebAction onPageStarted. url: $url")
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        AppLogger.error("WebAction onReceivedError: $errorCode\n description:$description\n failingUrl: $failingUrl")
        hasError = true
        onError()
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

}
