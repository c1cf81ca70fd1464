package com.brivirel.android.web.help

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brivirel.android.web.help.urlhandler.UrlHandler

/**
 * WebView client that reports page events, blocks plain http requests and passes links to the url handlers.
 */
internal open class WebHelpClient(
    private val context: Context,
    private val listener: PageListener,
    private val urlHandlers: List<UrlHandler>
) : WebViewClient() {

    companion object

    internal interface PageListener {
        fun onPageLoaded(url: String?)
        fun onAssetError(path: String)
        fun onFileError(path: String)
    }

    private fun log(message: String) {
        HelpManager.logDebug(message)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        log("onPageFinished: $url")
        listener.onPageLoaded(url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        log("onPageStarted. url: $url")
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String) {
        log("onReceivedError: $errorCode\n description:$description\n failingUrl: $failingUrl")

        if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND || errorCode == WebViewClient.ERROR_UNKNOWN) {
            if (failingUrl.startsWith("file:///android_asset")) {
                listener.onAssetError(failingUrl)
            } else if (failingUrl.startsWith("file:///")) {
                listener.onFileError(failingUrl)
            }
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        log("shouldInterceptRequest: ${request.url}")

        // Only plain "http" is blocked, and the empty response ends the request without a network
        // call. "https" passes through.
        if ("http" == request.url.scheme) {
            log("requested scheme is http: ${request.url}")
            return WebResourceResponse(null, null, null)
        }
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * The first handler whose canHandle returns true decides. If it throws, the error is logged and
     * true is returned so the WebView does not load the URL itself. A null url throws when any
     * handler is present.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        log("shouldOverrideUrlLoading")
        for (urlHandler in urlHandlers) {
            if (urlHandler.canHandle(context, url!!)) {
                return try {
                    urlHandler.handle(context, url)
                    true
                } catch (e: Exception) {
                    log("url handler failed for $url: $e")
                    true
                }
            }
        }
        return false
    }
}
