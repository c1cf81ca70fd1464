package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.adapter.SettingsAdvancedAdapter;

/**
 * The function page of the settings: the advanced rows (auto snooze, notifications, next-alarm
 * check, go-to-sleep check, auto start, nightstand intervals, flashlight, time picker).
 */
public class FunctionSettingsFragment extends BaseFragment {
    public SettingsAdvancedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setId(R.id.functionOptList);
        adapter = new SettingsAdvancedAdapter((MainActivity) getActivity());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
    }
}
