/*
 * Base for fragments with an up arrow: a home item click calls the subclass hook onHomeClicked and
 * then goes back. Each start also initializes the ad provider.
 */
package com.brivirel.myclockfree.fragments;

import android.view.MenuItem;

import com.brivirel.myclockfree.ads.AdsManager;

/**
 * Abstract Base Fragment class handle 'home' event
 */
public abstract class HomeUpFragment extends BaseFragment {

  public abstract void onHomeClicked();

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onHomeClicked();
      this.goBack();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
      AdsManager.getInstance().initAdProvider(getContext());
  }
}
