/*
 * Loads ad data for one placement: it looks up the placement by id, queues the controller when the
 * lookup finds none, and otherwise reports a data-load-started event before handing itself to
 * AdService. The service result then goes to one of the two callbacks.
 */
package com.renlarix.sdk

import com.renlarix.sdk.internal.BasePlacement
import com.renlarix.sdk.internal.Callback
import com.renlarix.sdk.internal.RtbPlacement
import com.renlarix.sdk.internal.repository.AdRepository
import com.renlarix.sdk.internal.repository.AdRepositoryResponse

class MfxAdRepository(
    val adController: AdController,
    val placementId: String
) : AdRepository {

    /**
     * Reassigned on every loadAd call and left null when the lookup fails.
     */
    var placement: BasePlacement? = null
        private set

    override fun loadAd(callback: Callback<AdRepositoryResponse>, errorCallback: Callback<Int>) {
        placement = RenlaRix.getPlacement(placementId)
        if (placement == null) {
            RenlaRix.logWarning("******************************* Warning *******************************")
            RenlaRix.logWarning(
                "** The RenlaRix SDK is not yet initialized. Ad load request for placement $placementId is queued and " +
                    "will be processed after successful SDK init. Ensure that you initialize the SDK before sending ad requests. **"
            )
            RenlaRix.logWarning("***********************************************************************")
            // Returns without calling either callback, so the caller hears nothing for this
            // attempt.
            RenlaRix.queueAdLoadRequest(adController)
            return
        }
        // lock session test mode
        adController.lockSessionTestMode()
        // An RtbPlacement gives "openrtb" and any other placement gives "http", sent as the
        // event's protocol parameter.
        val protocol: String = if (placement is RtbPlacement) "openrtb" else "http"
        val eventParams: MutableMap<String, String> = LinkedHashMap()
        eventParams["protocol"] = protocol
        adController.onAdLifecycleEvent(BaseAdLifecycleEvent.AD_DATA_LOAD_STARTED, eventParams)
        // Forwards the service result to the success or the error callback
        AdService.loadAd(this) { response, errorCode ->
            if (response != null) {
                callback.onResult(response)
            } else {
                // Reached only when response is null.
                errorCallback.onResult(errorCode)
            }
        }
    }
}
