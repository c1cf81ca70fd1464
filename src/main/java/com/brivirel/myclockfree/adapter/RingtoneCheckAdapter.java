/*
 * Lists ringtones as checkbox rows and tracks selected media ids loaded from SelectedMusicDao at
 * construction. The rows come from Ringtones.excludeSounds, called with those ids. Selections live
 * only in memory here: toggleSelection edits selectedIds and redraws, getView reads it for each
 * checkbox, and nothing writes back to the DAO.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.data.SelectedMusicDao;

import java.util.ArrayList;

public class RingtoneCheckAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;

    public ArrayList<Ringtone> items;
    public ArrayList<Integer> selectedIds;

	
	public RingtoneCheckAdapter(Context context) {
		this.context = context;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SelectedMusicDao smDao = new SelectedMusicDao();

        selectedIds = smDao.getSelectedMediaIds();

        items = Ringtones.excludeSounds(selectedIds);
	}

    /**
     * Counts only listed items whose id is in selectedIds, so an id held in selectedIds that
     * matches no row in items is not counted.
     */
    public int getSelectedCount() {
        int selectedCount = 0;

        for (int i = 0; i < items.size(); i++) {
            if (selectedIds.contains(items.get(i).id)) {
                selectedCount++;
            }
        }

        return selectedCount;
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
     * Returns the adapter's own list, so changes a caller makes to it alter what getView,
     * isSelected and getSelectedCount see.
     */
    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelected(int ringtoneId) {
        return selectedIds.contains(ringtoneId);
    }

    public void toggleSelection(int ringtoneId) {
        if (!selectedIds.contains(ringtoneId)) {
            selectedIds.add(ringtoneId);
        } else {
            // The Integer cast makes this call remove(Object) and drop the id by value; a plain
            // int argument would call remove(int) and treat the id as an index.
            selectedIds.remove((Integer) ringtoneId);
        }

        notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Ringtone ringtone = getItem(position);
		RingtoneCheckHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ringtone_checkbox, parent, false);

			holder = new RingtoneCheckHolder();
			convertView.setTag(holder);
			
			holder.rowRoot = (LinearLayout)convertView.findViewById(R.id.ringtoneRoot);
			holder.title = (TextView)convertView.findViewById(R.id.ringtoneTitle);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.ringtoneSelected);
		} else {
			// A recycled row carries the holder stored in its tag, so child views are looked up
			// once per inflated row.
			holder = (RingtoneCheckHolder)convertView.getTag();
		}
		
		holder.title.setText(ringtone.name);

		// Checked state is set on every bind, so a recycled row never keeps the box state of the
		// ringtone it showed before.
		holder.checkBox.setChecked(selectedIds.contains(ringtone.id));

		return convertView;
	}

	public static class RingtoneCheckHolder {
		public LinearLayout rowRoot;
		public TextView title;
		public CheckBox checkBox;
    }

}
