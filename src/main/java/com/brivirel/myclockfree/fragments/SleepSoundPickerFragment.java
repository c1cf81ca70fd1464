/*
 * Inflates the sleep sound page. A radio group switches between picked tracks and a noise, and
 * each change is written straight to settings. The track list comes from SelectedRingtonesAdapter,
 * which reports changes through onItemsChanged so the "no tracks" label follows the count. Two
 * buttons open MusicFragment or NoiseFragment in the panel. onResume refreshes the noise button
 * text after a visit there.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.SelectedRingtonesAdapter;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;

import java.util.ArrayList;

/**
 * The sleep timer's sound: the picked tracks or a noise, kept as the sleep timer's white-noise
 * setting. Tracks are added on MusicFragment and the noise is chosen on NoiseFragment.
 */
public class SleepSoundPickerFragment extends BaseFragment implements SelectedRingtonesAdapter.ItemsListener {
    public SelectedRingtonesAdapter adapter;
    public TextView noTracksLabel;
    public Button btnPickNoise;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sleep_sound_picker, container, false);

        final AppSettings settings = App.getAppSettingsOrNull();
        RadioGroup soundChoice = (RadioGroup) v.findViewById(R.id.rgSleepSound);
        // Set before the listener is attached, so restoring the stored choice writes nothing back.
        soundChoice.check(settings.isSleepTimerWhiteNoise() ? R.id.rbNoise : R.id.rbMusic);
        soundChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rbNoise counts as music.
                settings.setSleepTimerWhiteNoise(checkedId == R.id.rbNoise);
            }
        });

        // Assigned before reloadItems, because onItemsChanged writes to this label.
        noTracksLabel = (TextView) v.findViewById(R.id.noTraksLabel);
        // Starts empty, and reloadItems fills it.
        adapter = new SelectedRingtonesAdapter(getActivity(), new ArrayList<Ringtone>());
        // Set before reloadItems, so any change reported during the load reaches onItemsChanged.
        adapter.setListener(this);
        ListView lvSelectedMusic = (ListView) v.findViewById(R.id.lvSelectedMusic);
        lvSelectedMusic.setAdapter(adapter);
        adapter.reloadItems();

        v.findViewById(R.id.btnAddTracks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInPanel(new MusicFragment(), null, null);
            }
        });

        // Kept as a field, because onResume sets its text.
        btnPickNoise = (Button) v.findViewById(R.id.btnPickNoise);
        btnPickNoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInPanel(new NoiseFragment(), null, null);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The noise may have been changed on NoiseFragment.
        btnPickNoise.setText(Ringtones.getSelectedNoise().name);
    }

    @Override
    public void onItemsChanged(ArrayList<Ringtone> items) {
        // An empty list shows the label, and one or more tracks hide it.
        noTracksLabel.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
