package com.dormevan.concierge

import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.internal.ConciergeImpl
import com.dormevan.concierge.domain.internal.ConciergeInternal
import com.dormevan.concierge.domain.managers.CustomIdManager
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.concierge.ui.secretmenu.SecretMenuSetup
import com.dormevan.core.functional.Either
import com.dormevan.core.library.LazyHolder
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSense

/***
 * Concierge is the entry point for any ID-related operation.
 */
interface Concierge {

    companion object : LazyHolder<Concierge>() {
        operator fun invoke(
            config: ConciergeConfig,
            context: Context,
            secretMenu: SecretMenu?,
            spiderSense: SpiderSense,
        ) = getOrCreate {
            // config.customIds is called separately for each manager. Both see the same
            // forced IDs only if it returns the same map each time.
            val internalIdManager =
                InternalIdManager.create(
                    context = context,
                    mockedIds = config.customIds
                )
            // The age check is passed as a function reference, so it is evaluated whenever the
            // manager calls it, not once here. A later change in the answer is therefore picked
            // up.
            val externalIdManager =
                ExternalIdManager.create(
                    context = context,
                    mockedIds = config.customIds,
                    isUserAtLeast13 = config::isUserAtLeast13
                )
            val customIdManager = CustomIdManager.create()

            // Built from the same manager instances handed to ConciergeImpl, so IDs it sets up are
            // the ones the public API later reads. The age check stays lazy here too.
            val internal =
                ConciergeInternal.createConcierge(
                    internalIdManager,
                    externalIdManager,
                    spiderSense,
                    config::isUserAtLeast13
                )

            // Both steps run inside the getOrCreate builder, before the instance is returned. The
            // secret menu is wired before internal initialization starts.
            ConciergeImpl(internalIdManager, externalIdManager, customIdManager).apply {
                // Without a SecretMenu the menu setup is skipped and nothing else changes.
                secretMenu?.let { SecretMenuSetup.setup(secretMenu, this, context) }
                // This is the only use of internal, so initialization runs once for each instance
                // this builder creates.
                internal.initialize()
            }
        }
    }

    /**
     * Configuration for the Concierge component.
     */
    interface ConciergeConfig {
        /**
         * Predefined IDs.
         */
        val customIds: Map<Id.IdKey, String>

        /**
         * Checks the user is at least 13 years old.
         */
        fun isUserAtLeast13(): Boolean = true
    }

    /***
     * Get all the IDs currently known to Concierge.
     *
     * @return returns a set of [Id]
     */
    suspend fun getAllIds(): Set<Id>

    /***
     * Get a specific external ID.
     *
     * @param idType the type of the ID to get
     *
     * @return returns a [Either] value of type [Id.Predefined.External] or [ConciergeError]
     */
    suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType):
            Either<ConciergeError, Id.Predefined.External?>

    /***
     * Get a specific internal ID.
     *
     * @param idType the type of the ID to get
     *
     * @return returns a [Either] value of type [Id.Predefined.Internal] or [ConciergeError]

     */
    suspend fun getInternalId(idType: Id.Predefined.Internal.InternalIdType):
            Either<ConciergeError, Id.Predefined.Internal>

    /***
     * Reset IDs.
     */
    suspend fun resetIds(): Either<ConciergeError, Unit>

    /***
     * Create a custom ID.
     *
     * @param name name of the custom ID
     *
     * @return returns an [Either] value holding either a [Id.CustomId] or a [ConciergeError] in case of parameters validation failure
     */
    suspend fun createCustomId(name: String): Either<ConciergeError, Id.CustomId>
}
