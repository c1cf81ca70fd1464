/*
 * Tags Adjust sessions with a fixed app identifier, then, if the concierge returns a backup
 * persistent ID, passes that ID to Adjust and sets it as the AppLovin user identifier. Calling the
 * instance starts this in a background coroutine and returns without waiting.
 */
package com.brivirel.myclockfree.monorepo.concierge

import android.content.Context
import com.adjust.sdk.Adjust
import com.applovin.sdk.AppLovinSdk
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.core.functional.Either
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdjustCallbackInitializer(
    private val context: Context,
    private val concierge: Concierge,
) {
    operator fun invoke() {
        GlobalScope.launch {
            Adjust.addSessionCallbackParameter(
                "bsp_id",
                "alarm_clock_android",
            )

            val internalId = concierge.getInternalId(
                InternalIdType.BACKUP_PERSISTENT_ID,
            )

            // On failure neither SDK gets the ID, but the fixed parameter is still added.
            if (internalId is Either.Success) {
                Adjust.addSessionCallbackParameter("device_persistent_backup_id", internalId.value.value)
                AppLovinSdk.getInstance(context).userIdentifier = internalId.value.value
            }
        }
    }
}
