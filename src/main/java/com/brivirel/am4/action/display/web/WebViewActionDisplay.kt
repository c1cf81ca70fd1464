/*
 * Shows a rule-selected web page as an in-app action and connects it to billing through a
 * JavaScript bridge. execute picks the first page whose rule matches and filters the products. It
 * queries billing on an IO scope while the WebView is built and loaded on the main thread, then
 * sends the product JSON to the page. presentIn must run after execute, because it attaches the
 * stored webView and finishes the activity when setup failed. Billing callbacks report results
 * back to the page through amBridge calls, using the PurchaseContext that purchase saved.
 */
package com.brivirel.am4.action.display.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.action.display.ActionDisplay
import com.brivirel.am4.core.model.WebProduct
import com.brivirel.am4.core.model.WebViewAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.ResourceIds
import com.brivirel.android.AppContext
import com.brivirel.android.billing.BillingListener
import com.brivirel.android.utils.getDisplayContext
import java.lang.ref.WeakReference
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Web view action display that loads a web page inside an activity.
 *
 * @param action The web view action.
 * @param processor Action processor.
 */
internal class WebViewActionDisplay(
  override val action:
    com.brivirel.am4.core.model.WebViewAction,
  private val processor:
    ActionProcessor
) : ActionDisplay<com.brivirel.am4.core.model.WebViewAction>, BillingListener {
  private var webView: WebView? = null
  private var client: ActionWebViewClient? = null
  private var activityRef: WeakReference<InAppActionActivity>? = null
  private var purchaseHandler: WebBillingManager? = null
  private var purchaseContext: PurchaseContext? = null
  /**
   * The SupervisorJob keeps one failed launch, such as a purchase, from cancelling the other
   * coroutines in this scope.
   */
  private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
  private var products: List<WebProduct> = emptyList()
  /**
   * Set to true by onReady; the product fetch in execute waits on it.
   */
  private val readyFlow = MutableStateFlow(false)

  override fun onReady() {
    readyFlow.value = true
  }

  override fun onError(responseCode: Int, throwable: Throwable?) {
    // Every billing error is reported to the page with the product and extras from the most recent
    // purchase call.
    onPurchaseError()
  }

  override suspend fun execute(context: RuleContext) {
    purchaseHandler = WebBillingManager(context)
    // With no matching page, execute returns before any WebView exists, so presentIn later finds
    // webView null and finishes the activity.
    val page = action.pages.firstOrNull { it.rule.isCorrect(context) } ?: return
    products = action.products?.filter { it.rule.isCorrect(context) } ?: emptyList()
    val productsDeferred =
      scope.async {
        runCatching {
          if (products.isEmpty()) return@runCatching null
          // Captures the filtered list so the JSON is built from the same products that were
          // passed to the billing query.
          val currentProducts = products
          purchaseHandler?.queryPurchases(this@WebViewActionDisplay)
          // Waits up to 2000 ms for onReady; on timeout the result is discarded and the products
          // JSON is still requested.
          withTimeoutOrNull(2_000) { readyFlow.first { it } }
          purchaseHandler?.getProductsJson(currentProducts)
        }.getOrNull()
      }
    val webView =
      withContext(Dispatchers.Main) { suspendCancellableCoroutine<WebView> { createWebView(page.value, it) } }
    productsDeferred.await()?.let {
      AppLogger.debug("WebViewAction products: $it")
      // JSONObject.quote turns the JSON text into an escaped JavaScript string literal, so
      // loadProducts receives a string and not an object.
      withContext(Dispatchers.Main) { webView.evaluateJavascript("""amBridge.loadProducts(${JSONObject.quote(it)});""", null) }
    }
  }

  override fun presentIn(activity: InAppActionActivity) {
    val currentClient = client
    // Finishes the activity instead of showing it when execute never created a view or the page
    // load reported an error.
    if (webView == null || currentClient == null || currentClient.hasError) {
      AppLogger.debug("WebAction did not initialized correctly - try to dismiss campaign")
      activity.scheduleFinish()
      return
    }

    activityRef = WeakReference(activity)

    // The non-null assertion requires the activity layout to contain a ViewGroup with
    // ResourceIds.root.
    val root: ViewGroup = activity.findViewById<ViewGroup>(ResourceIds.root)!!
    webView?.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    root.addView(webView!!)
    // The impression is logged only once the view is attached.
    logImpression(processor.ruleContext)
  }

  override fun onPurchased(productId: String) = sendPurchaseSuccess(productId)

  /**
   * Returns an [Intent] to open the provided [url] in the best matching app.
   *
   * @param url
   * - The URL to open.
   *
   * @return
   * - An intent that will launch the best matching app for the specific URL.
   */
  private fun toViewIntent(url: String): Intent {
    val uri = Uri.parse(url)
    return Intent(Intent.ACTION_VIEW).apply { data = uri }
  }

  /** Releases the billing handler and dismisses the hosting activity. */
  fun dismiss() {
    purchaseHandler?.destroy()
    activityRef?.get()?.scheduleFinish()
  }

  private fun sendPurchaseSuccess(productId: String) {
    scope.launch(Dispatchers.Main) {
      webView?.evaluateJavascript(
        """amBridge.onPurchaseSuccess(${JSONObject.quote(productId)}, ${JSONObject.quote(purchaseContext?.extras.orEmpty())});""",
        null
      )
    }
  }

  private fun onPurchaseError() {
    scope.launch(Dispatchers.Main) {
      webView?.evaluateJavascript(
        """amBridge.onPurchaseError(${JSONObject.quote(purchaseContext?.productId.orEmpty())}, ${JSONObject.quote(purchaseContext?.extras.orEmpty())});""",
        null
      )
    }
  }

  /**
   * Opens an external activity passing the specified new url.
   *
   * @param newUrl
   * - The new url to be opened by the external activity to be launched.
   */
  fun openUrl(newUrl: String) {
    try {
      // Failures such as a missing app to handle the URI are caught and logged instead of thrown.
      activityRef?.get()?.startActivitySafely(toViewIntent(newUrl))
    } catch (e: Exception) {
      AppLogger.errorWithThrowable("Unable to open url $newUrl", e)
    }
  }

  private fun Context.startActivitySafely(intent: Intent?) {
    if (intent == null) {
      return
    }
    startActivity(intent)
  }

  fun purchase(
    productId: String,
    type: String,
    extras: String
  ) {
    // Saved before launching so that the later success or error callbacks can echo the productId
    // and extras to the page.
    purchaseContext = PurchaseContext(productId, extras)
    scope.launch {
      try {
        purchaseHandler?.startPurchase(
          productId,
          type,
          products,
          activityRef?.get()!!
        )
      } catch (e: Exception) {
        AppLogger.errorWithThrowable("Unable to purchase product $productId", e)
        onPurchaseError()
      }
    }
  }

  private fun createWebView(
    url: String,
    cont: CancellableContinuation<WebView>
  ) {
    val webView =
      WebView(AppContext.requireApplication().getDisplayContext()).apply {
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        settings.apply {
          // Required for the page scripts and the amBridge calls made through evaluateJavascript.
          javaScriptEnabled = true
          useWideViewPort = true
          loadWithOverviewMode = true
          displayZoomControls = false
          domStorageEnabled = true
          allowFileAccess = true
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        setBackgroundColor(Color.TRANSPARENT)
        webChromeClient = WebChromeClient()
      }

    // The isActive check stops the continuation from being resumed twice or after it is cancelled.
    val onWebViewFinishedLoad: () -> Unit = {
      if (cont.isActive) {
        cont.resume(webView)
      }
    }

    // This can finish the activity only once presentIn has set activityRef; earlier errors are
    // caught by the hasError check in presentIn.
    val onWebViewError: () -> Unit = {
      AppLogger.debug("Error occurred during web campaign page loading - try to dismiss campaign")
      activityRef?.get()?.scheduleFinish()
    }

    val actionClient = ActionWebViewClient(onWebViewFinishedLoad, onWebViewError)

    webView.let {
      it.webViewClient = actionClient
      client = actionClient

      // Page scripts get a WebJsBridge, built from this display and the processor, under the name
      // appMessagesBridge; it is added before loadUrl so it is there on the first load.
      it.addJavascriptInterface(WebJsBridge(this, processor), "appMessagesBridge")
      it.loadUrl(url)
    }
    // Stored so that presentIn and the bridge callbacks can reach the view after execute returns.
    this.webView = webView
  }

  /**
   * Holds only the most recent purchase request; each purchase call overwrites it.
   */
  private data class PurchaseContext(
    val productId: String,
    val extras: String
  )
}
