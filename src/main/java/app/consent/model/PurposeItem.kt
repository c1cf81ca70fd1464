package app.consent.model

/**
 * One consent purpose of the list. The status order is the switch state the row shows.
 */
data class PurposeItem(
    val id: String,
    val label: String,
    val status: Status,
) {
    enum class Status {
        CONSENTED,
        NOT_CONSENTED,
        NO_TOGGLE,
        ALWAYS_ACTIVE,
    }
}
