/*
 * Contract for link handlers: canHandle picks a handler, and handle acts on the link and may
 * throw.
 */
package com.brivirel.android.web.help.urlhandler

import android.content.Context

interface UrlHandler {

    fun canHandle(context: Context, url: String): Boolean

    @Throws(Exception::class)
    fun handle(context: Context, url: String)

}
