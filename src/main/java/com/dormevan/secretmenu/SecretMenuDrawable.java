/*
 * Holds fixed int constants for a settings icon and the secret menu floating button.
 */
package com.dormevan.secretmenu;

public final class SecretMenuDrawable {
  public static final int baseline_settings_24 = 2131230993;
  public static final int ic_secret_menu_floating_button = 2131231129;
}
