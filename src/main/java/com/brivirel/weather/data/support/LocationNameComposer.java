/*
 * Builds a location label from city, state and country, choosing how many parts to include.
 * fitMode measures candidate strings with a TextPaint against a width and picks the richest mode
 * that fits. compose then turns that mode into text, optionally with the city in bold.
 */
package com.brivirel.weather.data.support;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.brivirel.weather.data.weather.LocationInfo;

public class LocationNameComposer {

	/**
	 * One StyleSpan instance is shared by every label built with a bold name.
	 */
	private static StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
	
	public static enum FitMode {
		FULL,
		MEDIUM,
		SHORT
	}
	
	public static FitMode fitMode(int maxWidth, TextPaint textPaint, LocationInfo locationInfo) {
		FitMode mode;
		
		Rect rect = new Rect();
		// The measured text joins parts with ",W" and ",MW" instead of the ", " that compose
		// inserts, so measured widths differ from the output text.
		String fullLabel = locationInfo.getCity() + ",W" + locationInfo.getState() + ",MW" + locationInfo.getCountry();
		textPaint.getTextBounds(fullLabel, 0, fullLabel.length(), rect);
		if (rect.width() <= maxWidth) {
			mode = FitMode.FULL;
		}
		else {
			String shortLabel = locationInfo.getCity() + ",W" + locationInfo.getCountry();
			textPaint.getTextBounds(shortLabel, 0, shortLabel.length(), rect);
			// SHORT is chosen when even city plus country is wider than maxWidth, and compose then
			// shows the city alone.
			mode = rect.width() <= maxWidth ? FitMode.MEDIUM : FitMode.SHORT;
		}
		return mode;
	}
	
	public static String compose(FitMode fitMode, LocationInfo locationInfo) {
		return compose(fitMode, locationInfo, false).toString();
	}
	
	public static CharSequence compose(FitMode mode, LocationInfo locationInfo, boolean useBoldName) {
		// A null location yields an empty string; a null city starts the label empty.
		if (locationInfo == null) return "";
		
		SpannableStringBuilder label = new SpannableStringBuilder(locationInfo.getCity() == null ? "" : locationInfo.getCity());
		if (useBoldName) {
			label.setSpan(boldSpan, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// FULL with an empty or null state falls through to the next branch, so city "Rome", state
		// "" and country "IT" gives "Rome, IT".
		if (mode == FitMode.FULL && !TextUtils.isEmpty(locationInfo.getState())) {
			label.append(", ").append(locationInfo.getState());
			// A null country is omitted, leaving "city, state".
			if (locationInfo.getCountry() != null) {
				label.append(", ").append(locationInfo.getCountry());
			}
		}
		else if ((mode == FitMode.FULL || mode == FitMode.MEDIUM) && locationInfo.getCountry() != null) {
			label.append(", ").append(locationInfo.getCountry());
		}
		
		return label;
	}
}
