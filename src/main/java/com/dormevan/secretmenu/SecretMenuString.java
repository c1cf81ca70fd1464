/*
 * Holds fixed int constants for secret menu text: item labels, a cancel label, and the floating
 * button's content description.
 */
package com.dormevan.secretmenu;

public final class SecretMenuString {
  public static final int app_info_item = 2132017256;

  public static final int cancel = 2132017319;

  public static final int device_info_item = 2132017411;

  public static final int secret_menu_floating_button_content_description = 2132017911;
}
