package com.dormevan.secretmenu.domain

/**
 * Where the floating button sits, as fractions of the screen's width and height.
 */
data class MenuPosition(val x: Float, val y: Float) {
    companion object {
        /** Right edge, halfway down. */
        fun default() = MenuPosition(1f, 0.5f)
    }
}
