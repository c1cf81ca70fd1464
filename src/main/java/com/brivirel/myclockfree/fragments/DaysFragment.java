/*
 * Lets the user toggle days of the week and broadcasts the current selection after every toggle.
 * The starting selection is the integer list under intent_extra_selected_days in the extra bundle,
 * passed to DayAdapter along with all days from DayOfWeekDao. Each click flips the row's checkbox
 * and records it in the adapter. postSelectedDays then posts a sticky DaysSelectedEvent on the
 * default EventBus, so a subscriber that registers later still receives the last selection.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.DayAdapter;
import com.brivirel.myclockfree.data.DayItem;
import com.brivirel.myclockfree.data.DayOfWeekDao;
import com.brivirel.myclockfree.events.DaysSelectedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment listing the days of the week for selection.
 */
public class DaysFragment extends BaseFragment {
    public ListView listView;
    public DayAdapter adapter;
    public DayOfWeekDao repository;

    /**
     * Overriden method used for initialization.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_days, null);
        setupToolbar(root, R.string.title_activity_days);

        Bundle bundle = getExtraBundle();
        ArrayList<Integer> checkedDaysIndexes =
                bundle.getIntegerArrayList("intent_extra_selected_days");

        listView = (ListView) root.findViewById(R.id.dayList);
        repository = new DayOfWeekDao();

        adapter = new DayAdapter(getActivity(), repository.getAllDays(), checkedDaysIndexes);

        // Populate the ListView with data.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkbox is flipped first, and its new state is stored in the adapter under
                // the day's id, keeping the row and the adapter in step.
                DayItem current = adapter.getItem(position);
                CheckBox daySelected = (CheckBox) view.findViewById(R.id.daySelected);
                daySelected.setChecked(!daySelected.isChecked());
                adapter.setDayChecked((int) current.getDayId(), daySelected.isChecked());
                postSelectedDays();
            }
        });

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Collects day ids that are checked and greater than zero; e.g. {1:true, 2:false, 0:true}
     * yields [1]. The list follows HashMap iteration order, not weekday order.
     */
    public final void postSelectedDays() {

        HashMap<Integer, Boolean> map = adapter.getCheckedDays();
        ArrayList<Integer> resultList = new ArrayList<>(map.size());
        int day;
        for (Map.Entry<Integer, Boolean> pair : map.entrySet()) {
            day = pair.getKey();
            if (pair.getValue() && day > 0) {
                resultList.add(day);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("intent_extra_selected_days", resultList);
        DaysSelectedEvent event = new DaysSelectedEvent(bundle);
        EventBus.getDefault().postSticky(event);
    }
}
