package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.adapter.SettingsAdvancedAdapter;
import com.brivirel.myclockfree.data.SettingsItem;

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
        // As on the display page, by the row's kind: a dialog opens, a page opens in the panel, a
        // check box toggles and stores its state under the row's label.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SettingsItem current = adapter.getItem(position);
            if (current.type == SettingsItem.ItemType.DIALOG && current.dialog != null) {
                current.dialog.show();
            } else if (current.type == SettingsItem.ItemType.FRAGMENT && current.fragment != null) {
                openInPanel(current.fragment, null, null);
            } else {
                CheckBox rowChecked = (CheckBox) view.findViewById(R.id.rowChecked);
                rowChecked.setChecked(!rowChecked.isChecked());
                App.getAppSettingsOrNull().setBooleanPref(current.label, rowChecked.isChecked());
            }
            adapter.refresh();
            ((MainActivity) getActivity()).refreshUi();
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
    }
}
