/*
 * Builds the panel's alarm list in code and reloads it from AlarmDao on every resume. The loaded
 * list is kept in alarms so that list positions map to it. A tap opens AlarmEditFragment with the
 * alarm's id, and the add button opens it with empty arguments. A long press flips the alarm's
 * enabled flag, reschedules, posts AlarmSavedEvent and reloads the list.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.events.AlarmSavedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The alarm list of the menu panel: a tap opens the editor, a long press turns the alarm on or
 * off, and the button opens the editor for a new alarm.
 */
public class AlarmsFragment extends MenuFragment {
    public ListView listView;
    public ArrayList<Alarm> alarms = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(getActivity());
        add.setId(R.id.btnAddAlarm);
        add.setText(R.string.add_alarm);
        add.setOnClickListener(v -> openInPanel(new AlarmEditFragment(), new Bundle(), null));
        root.addView(add);
        listView = new ListView(getActivity());
        listView.setId(R.id.alarmList);
        // Positions index into alarms; refreshList replaces the list and the adapter together, so
        // the two stay aligned.
        listView.setOnItemClickListener((parent, view, position, id) -> openAlarm(alarms.get(position)));
        // toggleAlarm returns true, which consumes the long press so it is not also handled as a
        // tap.
        listView.setOnItemLongClickListener((parent, view, position, id) -> toggleAlarm(alarms.get(position)));
        root.addView(listView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    public void refreshList() {
        alarms = new AlarmDao().getAllAlarms();
        ArrayList<String> rows = new ArrayList<>();
        for (Alarm alarm : alarms) {
            // Disabled alarms get the inactive text in parentheses after their display text.
            rows.add(alarm.getDisplayText() + (alarm.isEnabled() ? "" : " (" + getString(R.string.inactive) + ")"));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    public void openAlarm(Alarm alarm) {
        Bundle args = new Bundle();
        // The editor gets the id under "alarm_id"; for a new alarm the key is absent.
        args.putLong("alarm_id", alarm.getId());
        openInPanel(new AlarmEditFragment(), args, null);
    }

    public boolean toggleAlarm(Alarm alarm) {
        // Order matters: setAlarm receives the changed alarm, then scheduleNextAlarm runs, then
        // AlarmSavedEvent is posted and the list is reloaded from the database.
        alarm.setEnabled(!alarm.isEnabled());
        alarm.markChanged();
        AlarmScheduler.getInstance().setAlarm(alarm, false);
        AlarmScheduler.getInstance().scheduleNextAlarm();
        EventBus.getDefault().post(new AlarmSavedEvent());
        refreshList();
        return true;
    }
}
