/*
 * Sends links whose scheme is in the set, such as https, tel or market, to whichever activity
 * handles ACTION_VIEW for them.
 */
package com.brivirel.android.web.help.urlhandler

import android.content.Context
import android.content.Intent
import android.net.Uri

class ExternalSchemeHandler : UrlHandler {

    companion object

    private val schemes = setOf("amzn", "http", "https", "tel", "market", "samsungapps")

    override fun canHandle(context: Context, url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        return scheme in schemes
    }

    /**
     * Throws if no activity can open the link.
     */
    override fun handle(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
