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

    /**
     * SupervisorJob keeps one failed request from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private fun loadKeywords(onLoaded: (Any?) -> Unit) {
        // A disabled loader or empty slot answers null right away, on the caller's thread.
        if (!isEnabled || TextUtils.isEmpty(placementId)) {
            AppLogger.warn(TAG, "Keys can't be loaded - not enabled")
            onLoaded(null)
            return
        }

        scope.launch {
            // Exceptions thrown while fetching or in onLoaded are caught here, and onLoaded then
            // gets no call for that request.
            runCatching {
                val response = fetchBid()
                // Results reach the caller on the main thread.
                withContext(Dispatchers.Main) {
                    onLoaded(response)
                }
            }
        }
    }

    fun requestKeywords(callback: (Any?) -> Unit) {
        AppLogger.debug(TAG, "Try to load keywords")
        loadKeywords(callback)
    }

    private suspend fun fetchBid(): DTBAdResponse? {
        // Suspends until AdResponseCallback resumes it: the response on success, null on failure.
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
            // Resuming a cancelled or already resumed continuation is skipped; a second resume
            // would throw IllegalStateException.
            if (cont.isActive) {
                cont.resume(response)
            }
        }

        override fun onFailure(e: AdError) {
            val code = e.code
            val msg = e.message
            AppLogger.debug(TAG, "DTBAdCallback onFailure, code:$code, msg:$msg")
            if (cont.isActive) {
                cont.resume(null)
            }
        }
    }

    private companion object {
        const val TAG = "AmazonBidding"
    }
}
