/*
 * Holds a fixed int constant for the secret menu floating button's elevation.
 */
package com.dormevan.secretmenu;

public final class SecretMenuDimen {
    public static final int secret_menu_floating_button_elevation = 2131166290;
}
