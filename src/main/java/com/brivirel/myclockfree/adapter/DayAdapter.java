/*
 * Backs a list of week days with one CheckBox per row, checked from a map of day id to state. The
 * map starts with the given ids set to true and is changed by setDayChecked. getCheckedDays reads
 * it back whole, so it can hold false entries as well as true ones.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.DayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The days of the week with a check box each; checked days are kept by day id.
 */
public class DayAdapter extends BaseAdapter {
    public final Context context;
    public final List<DayItem> days;
    public final HashMap<Integer, Boolean> checkedDays = new HashMap<>();

    public DayAdapter(Context context, List<DayItem> days, ArrayList<Integer> checkedDayIds) {
        this.context = context;
        this.days = days;
        // A null id list starts with no day checked, and duplicate ids collapse into one entry.
        if (checkedDayIds != null) {
            for (Integer dayId : checkedDayIds) {
                checkedDays.put(dayId, true);
            }
        }
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public DayItem getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getDayId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        row.setId(R.id.daySelected);
        // The box is neither clickable nor focusable, so touches and focus go to the list row
        // rather than to the box.
        row.setClickable(false);
        row.setFocusable(false);
        DayItem day = getItem(position);
        row.setText(day.getTitle());
        // The id is cast to int so that it matches the Integer keys. A day missing from the map
        // reads null and is shown unchecked.
        row.setChecked(Boolean.TRUE.equals(checkedDays.get((int) day.getDayId())));
        return row;
    }

    public void setDayChecked(int dayId, boolean checked) {
        checkedDays.put(dayId, checked);
    }

    public HashMap<Integer, Boolean> getCheckedDays() {
        return checkedDays;
    }
}
