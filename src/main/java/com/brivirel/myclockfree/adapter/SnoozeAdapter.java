/*
 * Backs a single-choice list of snooze lengths in minutes: 5, 10, 15, 20, 25 and 30, followed by 0
 * for "never". The selected field holds a minute value, not a row position. setSelected turns a
 * tapped position into its value, and getView checks the one radio button whose value equals it.
 * Each row shows a plural "minutes" string, or the "never" text for 0.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfree.R;

import java.util.ArrayList;

public class SnoozeAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public SnoozeViewHolder holder;
    /**
     * Holds seven entries: six steps of five minutes plus the trailing 0.
     */
    public final ArrayList<Integer> values = new ArrayList<>(7);
    public int selected;

    public SnoozeAdapter(Context context, int selectedVal) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // i runs 5, 10, 15, 20, 25 and 30, then stops once it reaches 35.
        for (int i = 5; i <= 30; i+=5)
            values.add(i);
        values.add(0);
        // selectedVal is a minute value; if it is not in the list, no row shows as checked.
        selected = selectedVal;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        // Converts a position to its value; for example, position 2 stores 15 and position 6
        // stores 0.
        this.selected = (Integer) getItem(selected);
        this.notifyDataSetChanged();
    }

    public static class SnoozeViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the minute value itself, which is unique because the values are distinct.
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int currentVal = (Integer) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_snooze, parent, false);

            holder = new SnoozeViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.snoozeTitle);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.snoozeSelected);

            convertView.setTag(holder);
        } else
            holder = (SnoozeViewHolder) convertView.getTag();

        if (currentVal == 0)
            holder.titleView.setText(context.getResources().getString(R.string.repeat_never));
        else {
            // currentVal both picks the plural form and fills the number in the string; for
            // example, 5 gives the quantity-5 form with 5 inserted.
            holder.titleView.setText(context.getResources().getQuantityString(R.plurals.plurals_minute, currentVal, currentVal));
        }
        holder.radioButton.setChecked(selected == currentVal);

        return convertView;
    }
}
