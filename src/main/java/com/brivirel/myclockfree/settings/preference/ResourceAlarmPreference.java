/*
 * List preference for alarm sounds whose dialog plays each entry as it is picked and stores it
 * only when Apply is pressed. Entry values are parsed as sound URIs. A MediaPlayer lives from
 * dialog preparation until dismissal, and the two nested listeners share selectedIndex and that
 * player through the preference.
 */
package com.brivirel.myclockfree.settings.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brivirel.myclockfree.StringIds;

public class ResourceAlarmPreference extends ListPreference {
	final static String TAG = ResourceAlarmPreference.class.getSimpleName(); 
	int selectedIndex;
	Preference.OnPreferenceChangeListener changeListener;
	MediaPlayer mediaPlayer;
	
	public ResourceAlarmPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
		super.setOnPreferenceChangeListener(listener);
		// Kept so the apply step can give this listener a veto before a value is stored.
		changeListener = listener;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		mediaPlayer =  new MediaPlayer();
		// Reset on each opening, so pressing Apply without a tap changes nothing, even though an
		// entry appears checked.
		selectedIndex = -1;

		int index = findSelectedIndex();
        // A stored value that is not among the entries highlights the first row instead of none.
        if( index < 0 ) index = 0;
        
		builder.setSingleChoiceItems(getEntries(), index, new ResourceSelectionListener(this));
		builder.setPositiveButton(getContext().getResources().getString(StringIds.apply), new ResourceApplyListener(this));
	}

	private int findSelectedIndex() {
		int index = -1;
		String selectedValue = getValue();
		for (int i = 0; i < getEntryValues().length; i++) {
			// Returns the first match. A null value matches nothing and gives -1.
			if(getEntryValues()[i].equals(selectedValue)){
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		// Nulling the field after release keeps a second dismissal from releasing the same player
		// again.
		mediaPlayer = null;
	}
	

	/** Marks the picked entry and plays its sound. */
	static class ResourceSelectionListener implements DialogInterface.OnClickListener {
		private final ResourceAlarmPreference preference;

		ResourceSelectionListener(ResourceAlarmPreference preference) {
			this.preference = preference;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			preference.selectedIndex = which;
			try {
				preference.mediaPlayer.reset();
				// Failures in any step are logged, and the index stays recorded, so Apply can
				// still store an entry that did not play.
				preference.mediaPlayer.setDataSource(preference.getContext(), android.net.Uri.parse(preference.getEntryValues()[which].toString()));
				preference.mediaPlayer.prepare();
				preference.mediaPlayer.start();
			} catch (Exception e) {
				android.util.Log.w(TAG, e);
			}
		}
	}

	/** Stores the picked entry, if the change listener accepts it. */
	static class ResourceApplyListener implements DialogInterface.OnClickListener {
		private final ResourceAlarmPreference preference;

		ResourceApplyListener(ResourceAlarmPreference preference) {
			this.preference = preference;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (preference.selectedIndex < 0) {
				return;
			}
			String value = preference.getEntryValues()[preference.selectedIndex].toString();
			// With no listener the value is stored directly; otherwise it is stored only when the
			// listener answers true.
			if (preference.changeListener == null || preference.changeListener.onPreferenceChange(preference, value)) {
				preference.setValue(value);
			}
		}
	}
}
