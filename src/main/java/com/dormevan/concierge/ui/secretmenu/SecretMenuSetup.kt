/*
 * Registers two developer-only items in the secret menu. "Copy ids" writes every id from
 * Concierge, one per line, to the clipboard; "Reset ids" calls Concierge's reset and shows a short
 * toast. Both handlers return Result.NONE.
 */
package com.dormevan.concierge.ui.secretmenu

import android.content.Context
import android.widget.Toast
import com.dormevan.android.core.utils.AndroidInfo
import com.dormevan.concierge.Concierge
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.SecretMenuItem

/**
 * Adds the Concierge items to the secret menu: copy all ids, and reset them.
 */
internal object SecretMenuSetup {
    fun setup(secretMenu: SecretMenu, concierge: Concierge, context: Context) {
        secretMenu.setItems(
            SecretMenu.MenuAudience.DEVELOPER,
            listOf(
                SecretMenuItem.Item("Copy ids", "🆔") {
                    // Each id is rendered by its toString, separated by newlines; an empty list
                    // copies an empty string.
                    val ids = concierge.getAllIds().joinToString("\n")
                    AndroidInfo.copyToClipboard(context, "ids", ids)
                    SecretMenuItem.Item.Result.NONE
                },
                SecretMenuItem.Item("Reset ids", "♻️") {
                    // The toast follows the call directly and does not look at what the reset did.
                    concierge.resetIds()
                    Toast.makeText(context, "Ids reset", Toast.LENGTH_SHORT).show()
                    SecretMenuItem.Item.Result.NONE
                },
            ),
        )
    }
}
