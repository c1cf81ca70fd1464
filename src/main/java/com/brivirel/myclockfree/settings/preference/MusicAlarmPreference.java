/*
 * ListPreference that replaces the standard list dialog with an AlarmSoundDialog seeded with the
 * current value. A MusicAlarmSelectionListener, which holds both this preference and the dialog,
 * receives the choice.
 */
package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.brivirel.myclockfree.settings.AlarmSoundDialog;

public class MusicAlarmPreference extends ListPreference {
	
	public MusicAlarmPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		AlarmSoundDialog dialog = new AlarmSoundDialog(getContext(),	getValue());
		dialog.setListener(new MusicAlarmSelectionListener(this, dialog));
		dialog.show();
	}
}
