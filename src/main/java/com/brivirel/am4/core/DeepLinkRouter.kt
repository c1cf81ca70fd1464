/*
 * Routes deep link URLs to listeners chosen by scheme and host. A single primary listener is tied
 * to a default LinkFormat set by setTarget, while secondary listeners are keyed by LinkFormat.
 * handle() tries the primary first. It then tries the secondary registered for the exact scheme
 * and host, falling back to one registered for the scheme alone. A listener that returns false
 * leaves the link unhandled.
 */
package com.brivirel.am4.core

import android.net.Uri
import com.brivirel.am4.action.ActionInfo
import com.brivirel.am4.util.AppLogger

/**
 * The class manages deep link handling.
 */
class DeepLinkRouter {

    private var defaultTarget: LinkFormat? = null
    private var primaryListener: ((url: String, info: ActionInfo) -> Boolean)? = null
    private val secondaryListeners =
        mutableMapOf<LinkFormat, (url: String, info: ActionInfo) -> Boolean>()

    /**
     * Only one target and listener pair is kept, so each call replaces both.
     */
    fun setTarget(target: LinkFormat, listener: (url: String, info: ActionInfo) -> Boolean) {
        defaultTarget = target
        primaryListener = listener
    }

    fun registerSecondary(
        format: LinkFormat,
        listener: (url: String, info: ActionInfo) -> Boolean
    ) {
        secondaryListeners[format] = listener
    }

    /**
     * Reports whether a matching route exists without invoking any listener. A URL without a
     * scheme always yields false.
     */
    fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        val host = uri.host

        val isSupportedDefault = matchesDefault(uri)
        val secondaryListener = secondaryListeners[LinkFormat(scheme, host)]
            ?: secondaryListeners[LinkFormat(scheme)]

        return isSupportedDefault || secondaryListener != null
    }

    fun handle(url: String, info: ActionInfo): Boolean {
        if (handlePrimary(url, info)) {
            return true
        }

        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        val host = uri.host
        val secondaryListener = secondaryListeners[LinkFormat(scheme, host)]
            ?: secondaryListeners[LinkFormat(scheme)]
        // If the chosen secondary returns false, the scheme-only listener is not tried as a
        // further fallback.
        if (secondaryListener?.invoke(url, info) == true) {
            AppLogger.debug("Deep link $url handled by secondary listener")
            return true
        }
        return false
    }

    fun handlePrimary(url: String, info: ActionInfo): Boolean {
        val uri = Uri.parse(url)

        if (matchesDefault(uri) && primaryListener?.invoke(url, info) == true) {
            AppLogger.debug("Deep link $url handled by primary listener")
            return true
        }
        return false
    }

    /**
     * Matches when the scheme equals the target's and either the hosts are equal or the target has
     * no host. A host-less target therefore accepts any host for its scheme.
     */
    private fun matchesDefault(uri: Uri): Boolean {
        val isSchemeSupported = uri.scheme == defaultTarget?.scheme
        val isHostSupported = uri.host == defaultTarget?.host
        return isSchemeSupported && isHostSupported
                || isSchemeSupported && defaultTarget?.host == null
    }
}
