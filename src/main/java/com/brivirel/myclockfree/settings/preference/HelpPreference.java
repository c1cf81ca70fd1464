/*
 * Preference whose click calls Utils.showHelpActivity with its context; super.onClick is not
 * called, so the base click handling is replaced.
 */
package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brivirel.myclockfree.utils.Utils;

public class HelpPreference extends Preference {

	public HelpPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick() {
		Utils.showHelpActivity(getContext());
	}
}
