/*
 * Base view for clock skins. It inflates the subclass layout into itself, reads the display
 * preferences, and keeps cached time fields that subclasses compare against to skip unchanged
 * redraws. updateSettings reloads the preferences, clears the cache and calls the subclass
 * refresh, so after a settings change every field is drawn again. The background bitmap is decoded
 * on first request and then reused.
 */
package com.brivirel.myclockfree.skins;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class AbstractSkin extends FrameLayout {
	private static String className = AbstractSkin.class.getSimpleName();
	
	protected boolean showSeconds;
	protected boolean showDayOfWeek;
	protected boolean show12Hour;
	
	protected int cachedSecond;
	protected int cachedMinute;
	protected int cachedDayOfWeek;
	protected int cachedHour;
	protected int cachedAmPm;
	
	protected SharedPreferences preferences;

	public static int noResourceId = -1;
	
	protected LayoutInflater inflater;
	
	public Bitmap background;
	
	private boolean is24HourFormat;
	
	private boolean fromCache;

	public AbstractSkin(Context context) {
		super(context);
		init(context);
	}

	public AbstractSkin(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbstractSkin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Runs from each constructor, before subclass field initializers. Subclass overrides call
	 * super first so that the inflated views exist when they look them up.
	 */
	protected void init(Context context) {
		is24HourFormat = DateFormat.is24HourFormat(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayoutResourceId(), this);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		resetCache();
	}

	public void updateSettings() {
		showSeconds = preferences.getBoolean("display_show_seconds", true);
		showDayOfWeek = preferences.getBoolean("display_show_day", true);
		// The default follows the system format: with a 24-hour system and no stored value,
		// show12Hour is false.
		show12Hour = !preferences.getBoolean("display_show_24", is24HourFormat);
		resetCache();
		refresh();
	}

	private void resetCache() {
		// -1 matches no real time value, so the next comparison against any of these fields always
		// differs.
		cachedSecond = -1;
		cachedMinute = -1;
		cachedDayOfWeek = -1;
		cachedHour = -1;
		cachedAmPm = -1;
	}
	
	public abstract void refresh();

	public boolean supportsDayOfWeek() {
		return true;
	}

	public boolean supportsSeconds() {
		return true;
	}

	protected abstract int getLayoutResourceId();
	
	public abstract int getBackgroundResId();
	
	public CustomIconSet getCustomizedIconSet(){
		return new DefaultIconSet();
	}

	public Bitmap getSkinBackground() {
		// noResourceId (-1) means the skin has no background, and null is returned. Otherwise the
		// decoded bitmap is kept in background and reused.
		if (background == null && getBackgroundResId() != noResourceId) {
			background = BitmapFactory.decodeResource(getResources(), getBackgroundResId());
		}
		return background;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isFromCache() {
		return fromCache;
	}
	
}
