package com.brivirel.myclockfree.fragments;

/**
 * Base of the first-run guide overlay; isShowing holds while a guide is on screen, and the main
 * buttons are not shown over it.
 */
public abstract class GuideFragment extends UiFragment {
    public static boolean isShowing = false;

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    public void onPause() {
        isShowing = false;
        super.onPause();
    }
}
