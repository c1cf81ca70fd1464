/*
 * A list preference whose summary always shows the label of the chosen entry.
 */
package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List whose row shows the chosen entry.
 */
public class BaseListPreference extends ListPreference {

	public BaseListPreference(Context context) {
		super(context);
	}

	public BaseListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setValue(String value) {
		// super.setValue runs first, so getEntry already reflects the new value when the summary
		// is set.
		super.setValue(value);
		setSummary(getEntry());
	}
}
