package com.dormevan.secretmenu.ui.mainscreen

/**
 * Sealed, so the fragment's when must handle every subclass; a new action fails to compile until
 * it is handled.
 */
internal sealed class MainScreenAction {

    /**
     * Navigate to a custom item.
     */
    class CustomItemAction(
        val customItemId: String
    ) : MainScreenAction()

    /**
     * Navigate to menu item.
     */
    class MenuItemAction(
        val menuItemId: String
    ) : MainScreenAction()

    /**
     * Navigate back.
     */
    object BackAction : MainScreenAction()

    /**
     * Exit the menu.
     */
    object FinishAction : MainScreenAction()

    /**
     * Exit the app
     **/
    object ExitAction : MainScreenAction()
}
