package com.brivirel.myclockfree.activity;

import android.os.Bundle;
import android.view.View;

import com.brivirel.myclockfree.ui.MainScreenUiController;

/**
 * The main screen as the ads screen hosts it: MainActivity with the members that MainAdsActivity
 * and MainScreenUiController call on their host.
 */
public abstract class HostActivity extends MainActivity {

    /**
     * The saved state this screen was recreated from, until it is resumed.
     */
    public Bundle pendingState;

    /**
     * The holder of the top and bottom ad sections and the remove-ads row.
     */
    public MainScreenUiController adContainer;

    @Override
    public void onCreate(Bundle b) {
        pendingState = b;
        super.onCreate(b);
        adContainer = uiController;
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingState = null;
    }

    public abstract void removeSplashFragment();

    /**
     * Called once per session start; the ads screen shows its splash from here.
     */
    public void onSessionStart() {
    }

    public void onSplashFinished() {
        removeSplashFragment();
        showPostAlarmScreen();
    }

    public void refreshScreen() {
        refreshUi();
    }

    public void setMenuOpen(boolean open) {
        setSlidingOpen(open);
    }

    public void onOverlayDismissed() {
        updateClockAndFlags();
    }

    public void stopAlarm(View v, String source) {
        dismissWithChallenge(v, source);
    }

    public void stopTimer(View v, String source) {
        stopTimer(v);
    }
}
