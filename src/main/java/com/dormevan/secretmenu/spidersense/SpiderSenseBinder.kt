/*
 * Hooks SpiderSense logging into the menu's open callback.
 */
package com.dormevan.secretmenu.spidersense

import com.dormevan.secretmenu.SecretMenuImpl
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.log

/**
 * Logs each opening of the menu.
 */
internal object SpiderSenseBinder {
    fun bind(secretMenu: SecretMenuImpl, logger: SpiderSense) {
        // Assigning replaces any earlier onOpen, so only the last bound logger runs.
        secretMenu.onOpen = { log(logger, listOf("opened")) }
    }
}
