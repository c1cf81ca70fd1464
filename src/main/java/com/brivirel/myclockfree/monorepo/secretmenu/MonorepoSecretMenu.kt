package com.brivirel.myclockfree.monorepo.secretmenu

/**
 * Installs the app's secret menu.
 */
interface MonorepoSecretMenu {
    operator fun invoke()
}
