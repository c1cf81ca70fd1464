package com.brivirel.myclockfree.settings.tab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivirel.myclockfree.alarm.activity.AlarmListActivity;
import com.brivirel.myclockfree.settings.SkinPreferenceAdapter;
import com.brivirel.myclockfree.settings.preference.SkinTypePreference;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;

/**
 * Skin picker list. Tapping a row saves that skin, but only when upgrade prompts are off or the
 * skin is in the premium group; otherwise the upgrade dialog is shown.
 */
public class ClockSettingsFragment extends ListFragment implements AdapterView.OnItemClickListener {

	private SkinPreferenceAdapter adapter;

	private SharedPreferences preferences;

	ListView listView;

	protected int skinIndex;

	private int lastClickedPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// An empty string is passed when no skin has been saved yet.
		SkinType skinType = SkinType.fromPreference(getActivity(), preferences.getString("display_skin", ""));
		int savedColor = -1;
		// The saved color is only read for the multi-color digital group; otherwise it stays -1
		// and the color mapping below is skipped.
		if (SkinType.isSameGroup(SkinType.DIGITAL_MULTI, SkinType.getCurrentGroup()))
			savedColor = SkinTypePreference.loadSkinColor(getActivity());
		
		adapter = new SkinPreferenceAdapter(getActivity(), LayoutIds.skin_preference, SkinType.getSkinTypes());
		skinIndex = skinType.getIndex();
		// The blue and white digital skins are pinned to rows 0 and 4.
		if (skinType.toString().equals(SkinType.DIGITAL_BLUE.toString()))
			skinIndex = 0;
		if (skinType.toString().equals(SkinType.DIGITAL_WHITE.toString()))
			skinIndex = 4;
		// Map the saved multi-color digital skin color back to its list position
		if (savedColor > 0 && skinIndex == 0) {
			// The alpha byte is masked off. These five values and positions must match the ones
			// written in onItemClick.
			switch (savedColor & 0xffffff) {
			case 0x007fdd:
				skinIndex = 0;
				break;
			case 0x00a800:
				skinIndex = 1;
				break;	
			case 0xffff00:
				skinIndex = 2;
				break;					
			case 0xff0000:
				skinIndex = 3;
				break;					
			case 0xffffff:
				skinIndex = 4;
				break;
			}
		}
		
		adapter.setSelectedIndex(skinIndex);
		setListAdapter(adapter);
		listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(skinIndex, true);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SkinType type = SkinType.fromViewId(view.getId());
		
		if (!AppConfig.showUpgradePrompts || SkinType.isSameGroup(type, SkinType.getPremiumGroup())) {
			// A second tap on the same row closes the screen, but the save below still runs.
			if (lastClickedPosition == position)
				try{ getActivity().finish(); }catch(Throwable e){e.printStackTrace();};
			
			lastClickedPosition = position;
			
			if (type.equals(SkinType.DIGITAL_MULTI)) {
				// Rows 0 to 4 store the same five colors read back in onActivityCreated. Any other
				// row stores -1.
				switch (position) {
				case 0:
					SkinTypePreference.saveSkin(getActivity(), type, 0x007fdd);
					break;
				case 1:
					SkinTypePreference.saveSkin(getActivity(), type, 0x00a800);
					break;	
				case 2:
					SkinTypePreference.saveSkin(getActivity(), type, 0xffff00);
					break;					
				case 3:
					SkinTypePreference.saveSkin(getActivity(), type, 0xff0000);
					break;					
				case 4:
					SkinTypePreference.saveSkin(getActivity(), type, 0xffffff);
					break;
				default:
					SkinTypePreference.saveSkin(getActivity(), type, -1);
					break;
				}
			} else {
				SkinTypePreference.saveSkin(getActivity(), type, -1);
			}
			skinIndex = position;
			adapter.setSelectedIndex(skinIndex);
		} else {
			showUpgradeDialog();
		}
	}
	
	private void showUpgradeDialog() {
		AlarmListActivity.showUpgradeDialog(getActivity(), StringIds.upgrade_settings, StringIds.upgrade_msg_settings);
		listView.postDelayed(new ResetSelectionRunnable(this), 200);
	}
}
