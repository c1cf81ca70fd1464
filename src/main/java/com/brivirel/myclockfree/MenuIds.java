package com.brivirel.myclockfree;

/** The app's menu resources under the names the code uses. */
public final class MenuIds {
    public static final int context_menu = R.menu.context_menu;
}
