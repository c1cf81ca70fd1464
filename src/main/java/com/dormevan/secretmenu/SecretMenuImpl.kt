/*
 * Connects the menu's parts. Items go into the repository, and the enabled and spooner flags live
 * in the storage. The host's touches reach a TouchManager whose gesture calls open. open checks
 * the stored enabled flag, records the device as a spooner, runs onOpen, and then has the
 * presenter start the screen with the items chosen for this build. Whether the app is debuggable
 * is read once at construction; it picks both the gesture and whether developer items are listed.
 */
package com.dormevan.secretmenu

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.dormevan.secretmenu.domain.MenuRepository
import com.dormevan.secretmenu.domain.MenuStorage
import com.dormevan.secretmenu.domain.SecretMenuItem
import com.dormevan.secretmenu.ui.MenuPresenter
import com.dormevan.secretmenu.ui.overlay.TouchManager
import com.dormevan.secretmenu.ui.overlay.view.ActivityTouchListener
import com.dormevan.secretmenu.ui.overlay.view.GlobalTouchListener
import com.dormevan.spidersense.SpiderSense

/**
 * The menu: its items, and the gesture on the attached host that opens it. Developer items show
 * in a debuggable app.
 */
internal class SecretMenuImpl(
    private val repository: MenuRepository,
    private val presenter: MenuPresenter,
    private val storage: MenuStorage,
    private val spiderSense: SpiderSense?,
    context: Context,
) : SecretMenu {
    /**
     * The application context is kept instead of the passed one, so holding it does not hold an
     * activity. MenuPresenter starts the screen from it with the new-task flag.
     */
    private val context = context.applicationContext
    /**
     * Infix and binds tighter than !=, so this tests the masked flag bit.
     */
    private val isDebuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Called when the menu opens. */
    var onOpen: () -> Unit = {}

    /** Whether the menu was opened on this device. */
    val isSpooner: Boolean get() = storage.isSpooner

    override fun initialize(context: Context) {
        storage.isEnabled = true
    }

    /**
     * Items with a title already present replace the earlier entry in place and keep its position.
     */
    override fun setItems(audience: SecretMenu.MenuAudience, items: List<SecretMenuItem>) = repository.add(audience, items)

    /**
     * Same path as setItems with a one-item list: an item whose title matches replaces the stored
     * one.
     */
    override fun setItemState(audience: SecretMenu.MenuAudience, item: SecretMenuItem) = repository.add(audience, listOf(item))

    override fun setEnabled(enabled: Boolean) {
        storage.isEnabled = enabled
    }

    override fun attachTo(host: SecretMenu.SecretMenuHost) {
        // The gesture calls open, so the enabled check also applies to touches.
        val touchManager = TouchManager.create(host.gestures, isDebuggable, ::open)
        // Both kinds of listener share the same stored floating button state, so pinning shows the
        // same way on either host.
        when (host) {
            is SecretMenu.SecretMenuHost.InActivity ->
                ActivityTouchListener(touchManager, storage.floatingButtonState).attachTo(host.activity)
            is SecretMenu.SecretMenuHost.InApplication ->
                GlobalTouchListener(touchManager, storage.floatingButtonState).register(host.hostActivity)
        }
    }

    /**
     * Opens the menu, when it is enabled.
     */
    fun open() {
        // A disabled menu does nothing at all: the device is not marked as a spooner and onOpen
        // does not run.
        if (!storage.isEnabled) return
        // Stored before the callback, so onOpen already sees isSpooner as true.
        storage.isSpooner = true
        onOpen()
        // A debuggable app lists the public items followed by the developer items; other builds
        // list only the public items.
        presenter.show(context, repository.items(developer = isDebuggable))
    }
}
