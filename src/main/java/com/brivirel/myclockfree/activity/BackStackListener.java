/*
 * Listens for fragment back stack changes and has the MainActivity given at construction refresh
 * its window after each change.
 */
package com.brivirel.myclockfree.activity;

import androidx.fragment.app.FragmentManager;

/**
 * Refreshes MainActivity when the fragment back stack changes.
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

  public final MainActivity activity;

  public BackStackListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onBackStackChanged() {
    MainActivity.refreshWindow(activity);
  }
}
