/*
 * Pages the settings with a ViewPager over a child-fragment adapter, optionally starting on the
 * second page.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.SettingsPagerAdapter;

/**
 * The settings panel: the function page and the clock page; intent_extra_open_skins opens the
 * clock page.
 */
public class SettingsFragment extends MenuFragment {
    public ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        // The pager needs an id, because the child fragment manager can restore its pages only
        // against a view id.
        pager.setId(R.id.settingsPager);
        pager.setAdapter(new SettingsPagerAdapter(getChildFragmentManager()));
        if (arguments != null && arguments.getBoolean(Const.EXTRA_OPEN_SKINS, false)) {
            // Posted so the page switch happens after this method returns and the pager is
            // attached with its adapter.
            pager.post(() -> pager.setCurrentItem(1));
        }
        return pager;
    }
}
