/*
 * Fetches an Amazon bid for a size and placement chosen by the subclass and hands it to the
 * caller's callback on the main thread. requestKeywords logs and calls loadKeywords. loadKeywords
 * answers null at once when the subclass reports itself disabled or has an empty placement.
 * Otherwise it launches on an IO scope, where fetchBid wraps the SDK's callback-based loadAd in
 * suspendCancellableCoroutine. AdResponseCallback resumes that continuation with the response, or
 * with null on an SDK failure.
 */
package com.brivirel.ads.bidding

import android.text.TextUtils
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.brivirel.ads.AppLogger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Base loader of Amazon bidding keywords.
 */
abstract class AmazonBiddingLoader {

    protected abstract val size: DTBAdSize
    protected abstract val placementId: String
    protected abstract val isEnabled: Boolean

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private fun loadKeywords(onLoaded: (Any?) -> Unit) {
        // This path calls onLoaded right away on the caller's thread, while a real fetch delivers
        // its result later on Main.
        if (!isEnabled || TextUtils.isEmpty(placementId)) {
            AppLogger.warn(TAG, "Keys can't be loaded - not enabled")
            onLoaded(null)
            return
        }

        scope.launch {
            // A failed fetch is logged and answered with null; an exception thrown by onLoaded
            // is caught and logged here.
            runCatching {
                val response = runCatching { fetchBid() }
                    .onFailure { AppLogger.warn(TAG, "Keys can't be loaded: ${it.message}") }
                    .getOrNull()
                withContext(Dispatchers.Main) {
                    onLoaded(response)
                }
            }.onFailure { AppLogger.warn(TAG, "Keywords callback failed: ${it.message}") }
        }
    }

    fun requestKeywords(callback: (Any?) -> Unit) {
        AppLogger.debug(TAG, "Try to load keywords")
        loadKeywords(callback)
    }

    private suspend fun fetchBid(): DTBAdResponse? {
        return suspendCancellableCoroutine { cont ->
            val adRequest = DTBAdRequest()
            adRequest.setSizes(size)
            adRequest.loadAd(AdResponseCallback(cont))
        }
    }

    private class AdResponseCallback(private val cont: CancellableContinuation<DTBAdResponse?>) :
            DTBAdCallback {

        override fun onSuccess(response: DTBAdResponse) {
            AppLogger.debug(TAG, "DTBAdCallback onSuccess: $response")
            // Skips the resume once the coroutine is cancelled or already resumed, since a second
            // resume would throw IllegalStateException.
            if (cont.isActive) {
                cont.resume(response)
            }
        }

        override fun onFailure(e: AdError) {
            val code = e.code
            val msg = e.message
            AppLogger.debug(TAG, "DTBAdCallback onFailure, code:$code, msg:$msg")
            if (cont.isActive) {
                // An SDK error becomes a null result rather than an exception, so the caller sees
                // the same null as for a fetch that threw.
                cont.resume(null)
            }
        }
    }

    private companion object {
        const val TAG = "AmazonBidding"
    }
}
