package com.dormevan.secretmenu.domain

import android.content.Context
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.ui.overlay.view.FloatingButtonState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the menu keeps across starts: whether it is enabled, whether this device is a spooner's
 * (the menu was opened on it once), and the floating button's state.
 */
internal class MenuStorage private constructor(context: Context, config: SecretMenu.FloatingButtonProvider.FloatingButtonConfig) {
    private val preferences = context.getSharedPreferences("secret_menu", Context.MODE_PRIVATE)

    var isEnabled: Boolean
        get() = preferences.getBoolean("enabled", true)
        set(value) = preferences.edit().putBoolean("enabled", value).apply()

    var isSpooner: Boolean
        get() = preferences.getBoolean("spooner", false)
        set(value) = preferences.edit().putBoolean("spooner", value).apply()

    val floatingButtonState = MutableStateFlow(
        FloatingButtonState(preferences.getBoolean("pinned", config.isPinnedByDefault), config.position)
    )

    companion object {
        fun create(context: Context, config: SecretMenu.FloatingButtonProvider.FloatingButtonConfig) =
            MenuStorage(context.applicationContext, config)
    }
}
