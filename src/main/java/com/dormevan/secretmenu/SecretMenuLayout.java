/*
 * Holds fixed int constants for the secret menu activity and invisible overlay layouts.
 */
package com.dormevan.secretmenu;

public final class SecretMenuLayout {
  public static final int secret_menu_activity = 2131558745;

  public static final int secret_menu_invisible_overlay = 2131558746;
}
