/*
 * List preference for the clock skin, with entries and values taken from SkinType and a dialog
 * built on ThemeArrayAdapter. The static helpers read and write the skin under "display_skin" and
 * its colour under "display_skin_color" in the default shared preferences, and they need only a
 * Context.
 */
package com.brivirel.myclockfree.settings.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.settings.ThemeArrayAdapter;
import com.brivirel.myclockfree.skins.SkinType;

public class SkinTypePreference extends ListPreference {
	private static final String TAG = SkinTypePreference.class.getSimpleName();
	
	public SkinTypePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The key and default are set in code after super, so any values from the XML declaration
		// are overwritten.
		setEntries(SkinType.asTitleValues(getContext()));
		setEntryValues(SkinType.asStringValues());
		setKey("display_skin");
		setDefaultValue(SkinType.getDefaultSkinType().toString());
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		String key = getKey();
		SharedPreferences preferences = getSharedPreferences();
		String value = preferences.getString(key, "1");
		int index = findIndexOfValue(value);
		ListAdapter adapter = new ThemeArrayAdapter(getContext(), LayoutIds.skin_preference, getEntryValues());
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}	
	
	public static void saveSkin(Context context, SkinType skinType, int skinColor){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Both values go into one commit, so this call never leaves a new skin paired with an old
		// colour.
		editor.putString("display_skin", skinType.toString());
		editor.putInt("display_skin_color", skinColor);
		editor.commit();
	}
	
	public static SkinType loadSkin(Context context){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String string = sharedPreferences.getString("display_skin", SkinType.getDefaultSkinType().toString());
		return SkinType.fromString(context, string);
	}
	
	public static int loadSkinColor(Context context){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The fallback depends on the skin. With nothing stored, DIGITAL_WHITE or THINLINE gives
		// 0xFFFFFF and any other skin gives 0x7FDD. A stored colour always takes precedence.
		if (loadSkin(context).toString().equals(SkinType.DIGITAL_WHITE.toString())||loadSkin(context).toString().equals(SkinType.THINLINE.toString())) {
			return sharedPreferences.getInt("display_skin_color", 0xFFFFFF);
		}else {
			return sharedPreferences.getInt("display_skin_color", 0x7FDD);
		}		
	}
}
