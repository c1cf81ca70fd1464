/*
 * Text field row bound to an alarm's label: bindAlarm copies the label into the field, and every
 * text change writes the field's current text back into the same Alarm object.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.view.TextWithEditText;

public class AlarmNotePreferenceView extends TextWithEditText {

	private Alarm mAlarm;

	public AlarmNotePreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmNotePreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmNotePreferenceView(Context context) {
		super(context);
	}

	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}
	
	private void invalidatePreference(){
		setNoteText(mAlarm.getLabel());
	}
	
	@Override
	protected void onNoteTextChanged(String noteText) {
		super.onNoteTextChanged(noteText);
		// Reads getNoteText() instead of the callback argument, so the label gets whatever the
		// field holds after the superclass handler has run.
		mAlarm.setLabel(getNoteText());
	}
	
}
