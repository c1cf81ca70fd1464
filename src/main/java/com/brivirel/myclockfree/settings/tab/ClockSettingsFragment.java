/*
 * Shows the selectable clock skins as a single-choice list and saves the user's pick.
 * onActivityCreated reads the saved skin and, for the multi-color digital skin, its saved color,
 * turns them into a list position in skinIndex, and checks that row. onItemClick saves the clicked
 * skin, with a fixed color for positions 0 to 4 of the multi-color skin, and updates skinIndex. In
 * the free build, skins outside the no-upgrade set open the market instead, and
 * ResetSelectionRunnable later re-checks skinIndex so the list falls back to the saved choice.
 */
package com.brivirel.myclockfree.settings.tab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivirel.myclockfree.settings.ThemeArrayAdapter;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.settings.preference.SkinTypePreference;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;

public class ClockSettingsFragment extends ListFragment implements AdapterView.OnItemClickListener {

	private ThemeArrayAdapter adapter;

	private SharedPreferences preferences;

	ListView listView;

	protected int skinIndex;

	/**
	 * Starts at -1, which no row has, so the first click never closes the screen.
	 */
	private int lastClickedPosition = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SkinType skinType = SkinType.fromString(getActivity(), preferences.getString("display_skin", ""));
		int savedColor = -1;
		if (SkinType.contains(SkinType.DIGITAL_MULTI, SkinType.getAvailableSkins()))
			savedColor = SkinTypePreference.loadSkinColor(getActivity());
		
		adapter = new ThemeArrayAdapter(getActivity(), LayoutIds.skin_preference, SkinType.asStringValues());
		// Starts from the skin's own id; the two digital skins below override it with fixed
		// positions, and only a result of 0 lets the saved color choose the position.
		skinIndex = skinType.getId();
		if (skinType.toString().equals(SkinType.DIGITAL_BLUE.toString()))
			skinIndex = 0;
		if (skinType.toString().equals(SkinType.DIGITAL_WHITE.toString()))
			skinIndex = 4;
		// Map the saved multi-color digital skin color back to its list position
		if (savedColor > 0 && skinIndex == 0) {
			// The mask keeps only the RGB bits. For example, a color saved as 0x00a800 by a click
			// on position 1 gives skinIndex 1, while a color outside this table leaves skinIndex
			// at 0.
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
		
		adapter.updateSelecetdItem(skinIndex);
		setListAdapter(adapter);
		listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(skinIndex, true);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked row view's id is used as the skin id, not the list position.
		SkinType type = SkinType.fromId(view.getId());
		
		if (!Const.IS_FREE || SkinType.contains(type, SkinType.getAvailableSkinsNoUpgrade())) {
			// A second click on the same row asks the activity to finish, but the skin is still
			// saved below.
			if (lastClickedPosition == position)
				try{ getActivity().finish(); }catch(Throwable e){e.printStackTrace();};
			
			lastClickedPosition = position;
			
			if (type.equals(SkinType.DIGITAL_MULTI)) {
				// Positions 0 to 4 store the same colors that onActivityCreated maps back to
				// positions, so the two tables must stay in step; other positions store -1.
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
			adapter.updateSelecetdItem(skinIndex);
		} else {
			showUpgradeDialog();
		}
	}
	
	private void showUpgradeDialog() {
		Utils.launchCurrentMarket(getActivity(), com.brivirel.myclockfree.Const.PACKAGE_MYCLOCK);
		listView.postDelayed(new ResetSelectionRunnable(this), 200);
	}

	/** After the upgrade offer, the list shows the saved skin again. */
	static class ResetSelectionRunnable implements Runnable {
		private final ClockSettingsFragment fragment;

		ResetSelectionRunnable(ClockSettingsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.listView.setItemChecked(fragment.skinIndex, true);
		}
	}
}
