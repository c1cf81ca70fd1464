/*
 * Shows the preset sounds as radio rows around a selectedId supplied by the caller. selectPosition
 * and clearSelection only change that in-memory id and redraw, and nothing is stored.
 * getSelectedItem maps the id back to a Ringtone, so the caller reads the choice from the adapter
 * and decides what to keep.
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
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;

import java.util.ArrayList;

public class RingtoneSingleSelectAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;

    public ArrayList<Ringtone> items;
    public int selectedId;

    public RingtoneSelectHolder holder;

    public RingtoneSingleSelectAdapter(Context context, int selectedId) {
        this.context = context;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = Ringtones.getPresetSounds();

        this.selectedId = selectedId;
    }

    public void clearSelection() {
        // -1 stands for no selection: getView then checks no row and getSelectedItem returns null,
        // provided no preset has id -1.
        selectedId = -1;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Ringtone getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    /**
     * Scans in list order and returns the first item whose id matches. It returns null when the id
     * is -1 or is not among the presets, for example when the constructor is given an id that
     * getPresetSounds does not include.
     */
    public Ringtone getSelectedItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == selectedId) {
                return items.get(i);
            }
        }

        return null;
    }

    public void selectPosition(int position) {
        selectedId = getItem(position).id;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Ringtone ringtone = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringtone, parent, false);

            holder = new RingtoneSelectHolder();
            holder.title = (TextView)convertView.findViewById(R.id.ringtoneTitle);
            holder.radio = (RadioButton)convertView.findViewById(R.id.ringtoneSelected);

            convertView.setTag(holder);
        } else {
            holder = (RingtoneSelectHolder)convertView.getTag();
        }

        holder.title.setText(ringtone.name);
        // Rows are matched by id, not by position, so the selection stays attached to the ringtone
        // whatever index it has in items.
        holder.radio.setChecked(selectedId == ringtone.id);

        return convertView;
    }

    public static class RingtoneSelectHolder {
        public TextView title;
        public RadioButton radio;
    }
}
