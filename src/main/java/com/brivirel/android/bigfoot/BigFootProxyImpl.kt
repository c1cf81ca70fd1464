/*
 * Forwards billing verification results, Adjust attribution data and permission results to
 * BigFoot, passing the caller's source through unchanged. Attribution and permission calls each
 * build one event, tag it with the source and send it. Validation goes through
 * BigFootBillingSeries instead.
 */
package com.brivirel.android.bigfoot

import androidx.annotation.Keep
import com.adjust.sdk.AdjustAttribution
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.BigFootBillingSeries
import com.brivirel.bigfoot.model.events.AttributionEvent
import com.brivirel.bigfoot.model.events.PermissionEvent
import com.brivirel.bigfoot.model.events.validation.BigFootBillingUser
import com.brivirel.bigfoot.model.events.withSource

@Keep
internal class BigFootProxyImpl : BigFootProxy {

    override fun validation(result: VerificationResult, source: String) {
        // If the result has no purchase verification or no user, a billing user with an empty list
        // is sent in place of null. The last argument is always null here.
        BigFootBillingSeries.validation(
            BigFootMapper.toValidation(result),
            result.purchasesVerification?.user?.let { BigFootMapper.toBigFootBillingUser(it) }
                ?: BigFootBillingUser(emptyList()),
            source,
            null
        )
    }

    override fun attribution(adjustAttribution: AdjustAttribution, source: String) {
        // The four main attribution fields are copied over by name. The tracker token, the tracker
        // name and the adid are sent as a details map under snake_case keys.
        val attr = AttributionEvent(
            network = adjustAttribution.network,
            campaign = adjustAttribution.campaign,
            adGroup = adjustAttribution.adgroup,
            creative = adjustAttribution.creative,
            details = mapOf(
                "tracker_token" to adjustAttribution.trackerToken,
                "tracker_name" to adjustAttribution.trackerName,
                "adid" to adjustAttribution.adid
            )
        ).withSource(source)

        BigFoot.event(attr)
    }

    override fun permission(name: String, granted: Boolean, source: String) {
        val permissionEvent = PermissionEvent(name, granted).withSource(source)
        BigFoot.event(permissionEvent)
    }

}
