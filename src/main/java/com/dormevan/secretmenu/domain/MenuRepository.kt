package com.dormevan.secretmenu.domain

import com.dormevan.secretmenu.SecretMenu.MenuAudience

/**
 * The items of the menu by audience; an item replaces an earlier one with the same title.
 */
internal class MenuRepository private constructor() {
    private val items = mutableMapOf<MenuAudience, LinkedHashMap<String, SecretMenuItem>>()

    @Synchronized
    fun add(audience: MenuAudience, newItems: List<SecretMenuItem>) {
        val list = items.getOrPut(audience) { LinkedHashMap() }
        newItems.forEach { list[it.title] = it }
    }

    /**
     * The public items, then the developer items when [developer] is set.
     */
    @Synchronized
    fun items(developer: Boolean): List<SecretMenuItem> =
        items[MenuAudience.PUBLIC].orEmpty().values + if (developer) items[MenuAudience.DEVELOPER].orEmpty().values else emptyList()

    companion object {
        fun create() = MenuRepository()
    }
}
