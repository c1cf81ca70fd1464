/*
 * Displays the current clock face as a tappable row above the display rows built by the parent
 * fragment. Tapping the row opens a single-choice dialog of the faces in CLOCK_CONFIGS. A choice
 * stores the config, rewrites the row and posts SettingsChangedEvent3 so that subscribers can
 * react. The row and the dialog both read the inherited settings object.
 */
package com.brivirel.myclockfree.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.events.SettingsChangedEvent3;

import de.greenrobot.event.EventBus;

/**
 * The clock page of the settings: the display rows, headed by the clock face choice
 * (clock_config), whose theme colour tints the main screen.
 */
public class ClockSettingsFragment extends DisplaySettingsFragment {
    /**
     * The clock configs AppSettings names: digital blue (default), white, yellow, red, green,
     * thinline, ultrasonic.
     */
    public static final int[] CLOCK_CONFIGS = {5, 1, 2, 3, 4, 6, 9};
    /**
     * Created in onCreateView, so showClockFace must not run before that.
     */
    public TextView clockFaceRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view goes under the clock face row, so every display row stays intact.
        View list = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        clockFaceRow = new TextView(getActivity());
        clockFaceRow.setId(R.id.clockFaceRow);
        clockFaceRow.setPadding(32, 32, 32, 32);
        clockFaceRow.setOnClickListener(v -> showClockFaces());
        root.addView(clockFaceRow);
        root.addView(list);
        // Runs only after clockFaceRow is created above, because it writes into that row.
        showClockFace();
        return root;
    }

    public void showClockFace() {
        // For example, a stored config of 5 shows the skin name settings gives for 5, after the
        // clock_face label and ": ".
        clockFaceRow.setText(getString(R.string.clock_face) + ": " + settings.getClockSkinName(settings.getClockConfig()));
    }

    public void showClockFaces() {
        // The array order sets the dialog order, and a dialog position indexes back into
        // CLOCK_CONFIGS.
        String[] names = new String[CLOCK_CONFIGS.length];
        // Stays 0 if the stored config is not in the array, so the first face (5) is then
        // preselected.
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = settings.getClockSkinName(CLOCK_CONFIGS[i]);
            if (CLOCK_CONFIGS[i] == settings.getClockConfig()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Maps the tapped position to its config id, for example position 5 becomes
                    // config 9.
                    settings.setClockConfig(CLOCK_CONFIGS[which]);
                    showClockFace();
                    // Posted after the store, so a subscriber that reads settings sees the new
                    // config.
                    EventBus.getDefault().post(new SettingsChangedEvent3());
                    // Closes the dialog on the first tap, because single-choice items have no
                    // confirm button.
                    dialog.dismiss();
                })
                .show();
    }
}
