/*
 * Registers a listener on the "next_alarm_prefs" preferences and marks AppConfig as a Google store
 * free build, then initializes AppBootstrap once those fields are set.
 */
package com.brivirel.myclockfree;

import android.app.Application;
import android.content.SharedPreferences;

import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.store.StoreType;
import com.brivirel.myclockfree.utils.store.bootstrap.AppBootstrap;

public class MyClockFreeApplication extends Application {
	
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
	 * listener with no other reference could be collected and stop firing.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PrefsChangeListener(this);
		
	@Override
	public void onCreate() {
		super.onCreate();
		com.a.a.d.a( this );

		getSharedPreferences("next_alarm_prefs", 0).registerOnSharedPreferenceChangeListener(prefsListener);
		AppConfig.storeType = StoreType.GOOGLE;
		AppConfig.freeBuild = true;
		AppBootstrap.getInstance(this).init(this);
	}

}
