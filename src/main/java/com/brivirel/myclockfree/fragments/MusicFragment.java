/*
 * Lets the user multi-select ringtones from a list and append them to the stored selected music.
 * SleepTimerService is bound in onCreateView and unbound in onDestroyView; once connected, its
 * volume is set from the app settings. Each newly checked track is previewed through the service,
 * and unchecking a track stops playback. The adapter's selected-id list is shared by reference
 * with selectedIds, which is saved in instance state and restored into the adapter on recreation.
 * The Add button appends the selection through SelectedMusicDao and goes back, and the button
 * container shows only while at least one track is selected.
 */
package com.brivirel.myclockfree.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.RingtoneCheckAdapter;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.service.SleepTimerService;

import java.util.ArrayList;

public class MusicFragment extends BaseFragment {


    public SleepTimerService sleepTimerService;
    public RingtoneCheckAdapter adapter;
    public View container;
    /**
     * After onCreateView this points to the adapter's own selected-id list, not a copy.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    public ServiceConnection serviceConnection;

    private void onAddSelectedClick(View view) {
        addSelectedItems();
        goBack();
    }

    /**
     * Toggles first, then branches on the new state: checking a track starts its preview, and
     * unchecking any track calls stop on the service.
     */
    private void onTrackClick(AdapterView<?> parent, View view, int position, long id) {

        Ringtone ringtone = adapter.getItem(position);
        adapter.toggleSelection(ringtone.id);

        if (adapter.isSelected(ringtone.id)) {
            addItem(ringtone);
        } else {
            stopTimer();
        }

        updateContainerVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_music, null);
        setupToolbar(v,R.string.title_activity_music);

        Context context = getActivity();
        Intent service = new Intent(context, SleepTimerService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                sleepTimerService = ((SleepTimerService.LocalBinder) service).getService();
                // When settings are unavailable the service keeps whatever volume it already has.
                final AppSettings settings = App.getAppSettingsOrNull();
                if(settings != null){
                    sleepTimerService.setVolume(settings.getSleepTimerVolume());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sleepTimerService = null;
            }
        };

        // Binding is asynchronous, so sleepTimerService stays null until onServiceConnected; until
        // then addItem and stopTimer do nothing.
        if (context != null) {
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        Button btnAddSelected = (Button) v.findViewById(R.id.btnAddSelected);
        btnAddSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddSelectedClick(view);
            }
        });

        this.container = v.findViewById(R.id.btnContainer);

        ListView lvMusic = (ListView) v.findViewById(R.id.lvMusic);
        lvMusic.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        adapter = new RingtoneCheckAdapter(context);
        if (savedInstanceState != null) {
            ArrayList<Integer> savedIds = savedInstanceState.getIntegerArrayList("selected_ids");
            if (savedIds != null) {
                // Restores into the adapter's existing list with clear and addAll rather than
                // replacing it, so the adapter and selectedIds keep sharing one list instance.
                adapter.getSelectedIds().clear();
                adapter.getSelectedIds().addAll(savedIds);
            }
        }
        selectedIds = adapter.getSelectedIds();
        lvMusic.setAdapter(adapter);
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTrackClick(parent, view, position, id);
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Context context = getActivity();
        if (context != null) {
            // Pairs with the bindService call in onCreateView, so the binding lasts exactly as
            // long as the view.
            context.unbindService(serviceConnection);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateContainerVisibility();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("selected_ids", selectedIds);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any preview when the screen is no longer visible.
        stopTimer();
    }

    public final void updateContainerVisibility() {
        // Runs after every track click and on each resume. For example, with two tracks checked
        // the container is VISIBLE; after both are unchecked it is GONE.
        container.setVisibility(adapter.getSelectedCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public final void addItem(Ringtone ringtone) {
        // A click before the service connects plays nothing.
        if (sleepTimerService != null) {
            sleepTimerService.play(ringtone, 20);
        }
    }

    public final void addSelectedItems() {
        // Stops the preview before saving, so nothing keeps playing after goBack leaves the
        // screen.
        stopTimer();

        SelectedMusicDao dao = new SelectedMusicDao();
        dao.appendMediaIds(adapter.getSelectedIds());
    }

    public final void stopTimer() {
        if (sleepTimerService != null) {
            sleepTimerService.stop();
        }
    }
}
