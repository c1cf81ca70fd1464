/*
 * Groups fixed int identifiers for the secret menu: a navigation graph and its host, four fragment
 * destinations, and the invisible overlay. Each name maps to one distinct value.
 */
package com.dormevan.secretmenu;

public final class SecretMenuId {
  public static final int nav_graph = 2131362749;

  public static final int nav_host_fragment_secret_menu_lib = 2131362751;

  public static final int newSecretMenuCustomFragment = 2131362764;

  public static final int newSecretMenuFragment = 2131362765;

  public static final int secretMenuCustomFragment = 2131363071;

  public static final int secretMenuFragment = 2131363072;

  public static final int secret_menu_invisible_overlay = 2131363073;
}
