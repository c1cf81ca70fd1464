/*
 * Base for main-screen overlay fragments tracked by a MainScreenUiController. When autoManageUi is
 * set and a controller is attached, resume and stop notify the controller, and resumed mirrors
 * whether the fragment is between onResume and onPause. dismiss removes the fragment with a commit
 * that tolerates state loss, and disposables are disposed on destroy.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivirel.am4.action.InAppActionActivity;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.myclockfree.ui.MainScreenUiController;

public abstract class UiFragment extends Fragment {

  public boolean autoManageUi = true;
  public MainScreenUiController uiController;
  public boolean resumed = false;
  public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  public void dismissInAppAction() {
    // Acts only when the current tracked activity is an InAppActionActivity, asking it to schedule
    // its own finish.
    final Activity activity = SessionTracker.getInstance().getCurrentActivity();
    if (activity instanceof InAppActionActivity) {
      ((InAppActionActivity) activity).scheduleFinish();
    }
  }

  public void dismiss() {
    if (getActivity() == null) {
      return;
    }
    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    if (fragmentManager == null) {
      return;
    }
    final FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.remove(this);
    // commitAllowingStateLoss lets dismiss run even after the activity saved its state, at the
    // cost that the removal may not be reflected after a restore.
    ft.commitAllowingStateLoss();
  }

  /**
   * Read as a popup by the main screen: showing while visible, closed by back unless not cancelable.
   */
  public boolean cancelable = true;

  public boolean isShowing() {
    // Delegates to isVisible: true only while the fragment is added, not hidden and has an
    // attached, visible view.
    return isVisible();
  }

  public boolean isCancelable() {
    return cancelable;
  }

  public boolean isFragmentResumed() {
    return resumed;
  }

  public UiFragment setUiController(MainScreenUiController uiController) {
    this.uiController = uiController;
    return this;
  }

  @Override
  public void onDestroy() {
    // Once disposed, the composite also disposes anything added to it later, so subscriptions must
    // not be added after destroy.
    disposables.dispose();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    resumed = false;
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    // The controller is told only when both conditions hold; a fragment without a controller just
    // tracks resumed.
    if (autoManageUi && uiController != null) {
      uiController.onFragmentResumed();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getActivity().getWindow();
    if (window != null) {
      // Color 0 is fully transparent, so on every start the host window's background is made
      // see-through.
      window.setBackgroundDrawable(new ColorDrawable(0));
    }
  }

  @Override
  public void onStop() {
    // The controller is told before super.onStop runs.
    if (autoManageUi && uiController != null) {
      uiController.onFragmentStopped();
    }
    super.onStop();
  }
}
