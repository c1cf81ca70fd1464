package com.dormevan.concierge.domain.entities

/***
 * An identifier known to Concierge.
 */
sealed class Id {
    abstract val value: String

    /***
     * Key of an id that the app may force through [com.dormevan.concierge.Concierge.ConciergeConfig.getCustomIds].
     */
    interface IdKey

    /***
     * An id set by the client, found by its [name].
     */
    data class CustomId(val name: String, override val value: String) : Id()

    /***
     * The ids Concierge knows how to compute.
     */
    sealed class Predefined : Id() {

        /***
         * Ids computed by the app itself.
         */
        data class Internal(val type: InternalIdType, override val value: String) : Predefined() {
            enum class InternalIdType : IdKey {
                BACKUP_PERSISTENT_ID,
                NON_BACKUP_PERSISTENT_ID,
                ANDROID_ID,
            }
        }

        /***
         * Ids whose value is controlled by the OS; they are cached until [expirationTimestamp] (millis).
         */
        sealed class External : Predefined() {
            abstract val expirationTimestamp: Long

            /***
             * @param canComputeIfUnder13 whether the id may be computed for users under 13
             */
            enum class ExternalIdType(val canComputeIfUnder13: Boolean) : IdKey {
                AAID(false),
                APP_SET_ID(true),
            }

            data class AAID(override val value: String, override val expirationTimestamp: Long) : External()

            data class AppSetId(
                override val value: String,
                override val expirationTimestamp: Long,
                val scope: Int,
            ) : External()
        }
    }
}
