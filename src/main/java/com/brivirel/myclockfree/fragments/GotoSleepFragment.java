/*
 * Makes the go-to-sleep check a single check box, with no list around it, and saves each toggle to
 * settings right away.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;

/**
 * The go-to-sleep reminder page: on or off (settings_adv_check_goto_sleep).
 */
public class GotoSleepFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppSettings settings = App.getAppSettingsOrNull();
        CheckBox enabled = new CheckBox(getActivity());
        enabled.setText(R.string.settings_advanced_check_goto_sleep);
        // The box is checked before the listener is attached, so this initial state is not written
        // back.
        enabled.setChecked(settings.isCheckGotoSleep());
        enabled.setOnCheckedChangeListener((v, checked) -> settings.setCheckGotoSleep(checked));
        // The check box itself is the whole page view.
        return enabled;
    }
}
