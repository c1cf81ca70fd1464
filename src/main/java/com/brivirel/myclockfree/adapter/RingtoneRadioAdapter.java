/*
 * Shows the sounds from Ringtones.getNoiseSounds as radio rows around one selected id, read from
 * the "white_noise_id" preference at construction. selectPosition stores the new id in that
 * preference at once and redraws, so the choice persists without a separate save step.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;

import java.util.ArrayList;

public class RingtoneRadioAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
	public ArrayList<Ringtone> items;
	
	public int selectedId;

	public RingtoneRadioHolder holder;

	public RingtoneRadioAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = Ringtones.getNoiseSounds();
		
		// When no value is stored, the id of the preset found for 1 is the default; construction
		// relies on both App.getAppSettingsOrNull and that lookup returning objects.
		selectedId = App.getAppSettingsOrNull().getIntPref("white_noise_id", Ringtones.findPresetSoundOrNull(1).id);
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
	
	public void selectPosition(int position) {
		// position indexes items, so it must lie in 0 to getCount() minus 1.
		selectedId = getItem(position).id;
		App.getAppSettingsOrNull().setIntPref("white_noise_id", selectedId);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Ringtone ringtone = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ringtone, parent, false);

			holder = new RingtoneRadioHolder();
			holder.title = (TextView)convertView.findViewById(R.id.ringtoneTitle);
			holder.radio = (RadioButton)convertView.findViewById(R.id.ringtoneSelected);

			convertView.setTag(holder);
		} else {
			holder = (RingtoneRadioHolder)convertView.getTag();
		}
		
		holder.title.setText(ringtone.name);
		// A row is checked when its ringtone id equals selectedId; every bind resets the state so
		// recycled rows follow the current choice.
		holder.radio.setChecked(selectedId == ringtone.id);

		return convertView;
	}

	public static class RingtoneRadioHolder {
		public TextView title;
        public RadioButton radio;
    }
}
