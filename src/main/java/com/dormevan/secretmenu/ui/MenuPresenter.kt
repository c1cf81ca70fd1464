package com.dormevan.secretmenu.ui

import android.content.Context
import android.content.Intent
import com.dormevan.secretmenu.domain.SecretMenuItem

/**
 * Opens the menu screen with the given items.
 */
internal class MenuPresenter private constructor() {
    /** The items the open screen shows. */
    var items: List<SecretMenuItem> = emptyList()
        private set

    fun show(context: Context, items: List<SecretMenuItem>) {
        this.items = items
        SecretMenuActivity.presenter = this
        context.startActivity(Intent(context, SecretMenuActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        fun create() = MenuPresenter()
    }
}
