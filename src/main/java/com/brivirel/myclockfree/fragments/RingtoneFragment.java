/*
 * Lists the preset sounds, then the device sounds, as one single-choice list. presetCount marks
 * the boundary between the two. A tap posts the chosen id and its type, then goes back.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.events.DaysSelectedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The alarm's ringtone choice: the preset sounds, then the device sounds. The chosen id and its
 * type (1 preset, 2 device) go back to the editor as a sticky DaysSelectedEvent.
 */
public class RingtoneFragment extends BaseFragment {
    /**
     * Refilled on each onCreateView, so recreating the view does not add duplicates.
     */
    public final ArrayList<Ringtone> sounds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sounds.clear();
        sounds.addAll(Ringtones.getPresetSounds());
        // Taken before the device sounds are appended, so it is the first device index. For
        // example, 4 presets put device sounds at index 4 and above.
        final int presetCount = sounds.size();
        sounds.addAll(Ringtones.getDeviceSounds());
        ListView listView = new ListView(getActivity());
        listView.setId(R.id.ringtoneList);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, sounds));
        // With no arguments or no stored id, 0 is matched against the list.
        final int selectedId = arguments != null ? arguments.getInt("intent_extra_ringtone_id", 0) : 0;
        // Only the preset rows (indexes below presetCount) are scanned.
        for (int i = 0; i < presetCount; i++) {
            if (sounds.get(i).id == selectedId) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle data = new Bundle();
            data.putInt("intent_extra_ringtone_id", sounds.get(position).id);
            // For example, with 4 presets, position 3 gives type 1 and position 4 gives type 2.
            data.putInt("intent_extra_ringtone_type", position < presetCount ? 1 : 2);
            // Sticky, so the editor can still receive it after this page closes.
            EventBus.getDefault().postSticky(new DaysSelectedEvent(data));
            goBack();
        });
        return listView;
    }
}
