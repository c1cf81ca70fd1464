package com.dormevan.secretmenu.ui.overlay.view

import com.dormevan.secretmenu.domain.MenuPosition

/**
 * The floating button shows on every screen while [isPinned]; it opens the menu.
 */
data class FloatingButtonState(val isPinned: Boolean, val position: MenuPosition)
