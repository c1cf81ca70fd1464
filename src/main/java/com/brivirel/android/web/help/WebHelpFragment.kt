/*
 * Hosts one shared web view from HelpManager inside this fragment's container. onCreate reads the
 * over-scroll flag from the arguments and prepares the web view. onViewCreated styles the web
 * view, installs a WebHelpClient built from the URL handlers, and moves the web view from any
 * earlier parent into the container. It also watches the load state so that showGdpr() runs when
 * consent is required. onDestroyView calls HelpManager.attachWebViewClient and empties the
 * container. Builder writes the flag into the arguments under the key that onCreate reads.
 */
package com.brivirel.android.web.help

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivirel.android.web.databinding.FragmentHelpBinding
import com.brivirel.android.web.help.urlhandler.ExternalSchemeHandler
import com.brivirel.android.web.help.urlhandler.GdprUrlHandler
import com.brivirel.android.web.help.urlhandler.MailUrlHandler
import com.brivirel.android.web.help.urlhandler.UrlHandler

open class WebHelpFragment : Fragment() {

    /** Enables 'over scroll' mode on web view. */
    private var overScrollEnabled: Boolean = false

    private var binding: FragmentHelpBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; at any other time checkNotNull throws
     * IllegalStateException.
     */
    protected val Binding: FragmentHelpBinding
        get() = checkNotNull(binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without arguments keeps the flag false, so over-scroll is turned off.
        arguments?.let {
            overScrollEnabled = it.getBoolean(OVER_SCROLL_MODE)
        }
        HelpManager.prepareWebView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHelpBinding.inflate(inflater, container, /* attachToRoot = */ false)
        return Binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        HelpManager.attachWebViewClient()
        // Removes the shared web view from this layout before the binding is dropped.
        Binding.container.removeAllViews()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val helpManager = HelpManager
        val webView = helpManager.webView
        // With no web view, only the hook runs, so no client, styling or load-state observer is
        // set up.
        if (webView == null) {
            onWebViewUnavailable()
            return
        }
        // This only turns over-scroll off. When it is enabled, the shared web view keeps whatever
        // mode an earlier fragment left on it.
        if (!overScrollEnabled) {
            webView.overScrollMode = View.OVER_SCROLL_NEVER
        }

        getBackgroundColor()?.also { webView.setBackgroundColor(it) }

        // A new client is built for each view, so this fragment's createUrlHandlers result is what
        // applies.
        webView.webViewClient = createWebViewClient()

        // Detach the shared web view from its previous parent before adding it here
        (webView.parent as ViewGroup?)?.removeAllViews()

        Binding.container.addView(webView)

        // The observer is bound to the view lifecycle, so it stops once the view is destroyed.
        helpManager.loadState.observe(viewLifecycleOwner) { state ->
            if (state == HelpManager.HelpLoadState.LOADED && GdprUrlHandler.isConsentRequired()) {
                onGdprPageLoaded()
            }
        }
    }

    // Override hooks
    // region

    protected open fun createUrlHandlers(): List<UrlHandler> = UrlHandlerList()

    internal open fun createWebViewClient(): WebHelpClient {
        return WebHelpClient(
            context = requireContext(),
            listener = HelpManager.contentCallback,
            urlHandlers = createUrlHandlers(),
        )
    }

    /** Returns the web view background color or null for default value. */
    protected open fun getBackgroundColor(): Int? {
        val typedValue = TypedValue()
        requireContext().theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true)
        // resolveAttribute follows references. A color value returns its int, while a drawable or
        // other type returns null, which leaves the web view's default background.
        return typedValue.takeIf { it.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT }?.data
    }

    private fun onGdprPageLoaded() {
        // The script's result is ignored, and nothing runs if the web view is gone.
        HelpManager.webView?.evaluateJavascript("showGdpr();", null)
    }

    protected open fun onWebViewUnavailable() {}

    // endregion

    private class UrlHandlerList : ArrayList<UrlHandler>() {
        /**
         * The handlers reach WebHelpClient in this order.
         */
        init {
            add(ExternalSchemeHandler())
            add(MailUrlHandler())
            add(GdprUrlHandler())
        }
    }

    /**
     * Constants for help fragments.
     */
    companion object {
        private const val OVER_SCROLL_MODE = "overScrollMode"
    }

    /**
     * Help fragment builder.
     * @see WebHelpFragment
     */
    open class Builder {

        private var overScrollEnabled = false

        fun setOverScrollEnabled(enabled: Boolean): Builder {
            overScrollEnabled = enabled
            return this
        }

        /**
         * Arguments come from toBundle, so a subclass that overrides toBundle can add more keys.
         */
        open fun createFragment(): Fragment = WebHelpFragment().apply { arguments = toBundle() }

        open fun toBundle() = Bundle().apply {
            putBoolean(OVER_SCROLL_MODE, overScrollEnabled)
        }
    }
}
