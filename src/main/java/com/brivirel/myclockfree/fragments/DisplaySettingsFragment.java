/*
 * Lists display settings from SettingsAdapter and applies each tap immediately. Dialog-type items
 * that have a dialog open it; every other item flips its checkbox and stores the new state as a
 * boolean preference keyed by the item's label. After either path the list refreshes and the host
 * MainActivity redraws its UI, so the host must be a MainActivity.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.adapter.SettingsAdapter;
import com.brivirel.myclockfree.data.SettingsItem;

/**
 * The fragment shown when Display Settings section selected.
 */
public class DisplaySettingsFragment extends BaseFragment {

    public ListView listView;

    public SettingsAdapter adapter;
    public AppSettings settings;

    /**
     * Overriden method used for initialization.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_display, null);
        setupToolbar(root, R.string.settings_display);
        settings = App.getAppSettingsOrNull();

        listView = (ListView) root.findViewById(R.id.displayOptList);
        adapter = new SettingsAdapter(getActivity());

        // Populate the ListView with data.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsItem current = adapter.getItem(position);
                CheckBox rowChecked = (CheckBox) view.findViewById(R.id.rowChecked);

                // A DIALOG item with no dialog falls through to the checkbox toggle.
                if (current.type == SettingsItem.ItemType.DIALOG && current.dialog != null) {
                    current.dialog.show();
                } else {
                    rowChecked.setChecked(!rowChecked.isChecked());
                    // The label is the preference key, so two items with the same label would
                    // share one setting.
                    settings.setBooleanPref(current.label, rowChecked.isChecked());
                }

                // Refresh the list
                adapter.refresh();

                // Apply the changes to the screen
                ((MainActivity) getActivity()).refreshUi();
            }
        });

        return root;
    }
}
