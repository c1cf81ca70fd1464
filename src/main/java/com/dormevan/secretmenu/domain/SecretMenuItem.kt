package com.dormevan.secretmenu.domain

/**
 * An entry of the secret menu.
 */
sealed class SecretMenuItem {
    abstract val title: String

    /**
     * An entry shown as [emoji] and [title]; a tap runs [action].
     */
    data class Item(
        override val title: String,
        val emoji: String,
        val action: suspend () -> Result,
    ) : SecretMenuItem() {
        /**
         * What the menu does once the action has run: stay (NONE) or close (FINISH).
         */
        enum class Result { NONE, FINISH }
    }
}
