/*
 * Settings fragment that passes the categories XML resource id to PreferenceListFragment in a
 * bundle under key_res_id, then removes the sleep timer category for one market.
 */
package com.brivirel.myclockfree.settings.tab;

import com.brivirel.myclockfree.utils.config.DeviceConfig;
import android.os.Bundle;

import com.brivirel.myclockfree.XmlIds;
import com.brivirel.myclockfree.utils.Const;

public class FunctionsSettingsFragment extends PreferenceListFragment {
	@SuppressWarnings("unused")
	private static final String TAG = FunctionsSettingsFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = new Bundle();
		args.putInt("key_res_id", XmlIds.settings_categories);
		// The new bundle replaces savedInstanceState, so any saved state is not passed on.
		super.onCreate(args);
		hideSleepTimerPreference();
	}
	
	private void hideSleepTimerPreference(){
		if(Const.DEFAULT_MARKET == DeviceConfig.Market.PRESTIGIO)
			getPreferenceScreen().removePreference(findPreference("category_sleeptimer"));	
	}
}
