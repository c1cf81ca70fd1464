/*
 * Keeps InterHelper paused while this alarm screen is resumed, and resumes it just before the base
 * class pauses.
 */
package com.brivirel.myclockfree.fragments;

import com.brivirel.ads.advertiser.interhelper.InterHelper;

public class AdAlarmDismissFragment extends AlarmDismissFragment {

    @Override
    public void onPause() {
        InterHelper.INSTANCE.resume();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        InterHelper.INSTANCE.pause();
    }
}
