/*
 * Edits the sleep-timer playlist in a drag-sort list: tracks come from TrackDao into a
 * TrackListAdapter2, drops are handled by ReorderListener, and OkClickListener2 handles the OK
 * button, which is relabelled to add tracks while Cancel is hidden. The adapter is rebuilt from
 * the store on every resume, and the TrackDao opened in onCreate is closed in onDestroy.
 */
package com.brivirel.myclockfree.sleeptimer;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.base.CommonListActivity;
import com.brivirel.myclockfree.utils.settings.DisplayMode;
import com.brivirel.myclockfree.utils.settings.SettingsManager;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class PlayListActivity extends CommonListActivity {
	protected static final String TAG = PlayListActivity.class.getSimpleName();

	private Button cancelButton;
	private Button okButton;

	private DragSortListView listView;

	TrackListAdapter2 adapter;
	TrackDao trackStore;

	/**
	 * Created together with the activity, before onCreate runs; onCreate attaches it to the list
	 * view.
	 */
	private DragSortListView.DropListener dropListener = new ReorderListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_reorderlist_with_two_buttons);

		cancelButton = (Button) findViewById(ViewIds.button_cancel);
		cancelButton.setVisibility(View.GONE);
		okButton = (Button) findViewById(ViewIds.button_ok);

		okButton.setText(StringIds.add_tracks);

		listView = (DragSortListView) getListView();
		listView.setDropListener(dropListener);

		trackStore = new TrackDao(this);

		bindOkButton();

	}

	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver cr = getContentResolver();
		try {
			DisplayMode mode = SettingsManager.getInstance(this).getDisplayMode();
			BrightnessController controller = new BrightnessController(this, mode == DisplayMode.S0);
			controller.applyBrightness(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// A new adapter is built from the stored tracks on every resume, so changes made while the
		// activity was hidden are shown.
		refreshList();
	}

	private void refreshList() {
		adapter = createAdapter();
		setListAdapter(adapter);
	}

	private void bindOkButton() {
		okButton.setOnClickListener(new OkClickListener2(this));
	}

	private TrackListAdapter2 createAdapter() {
		List<Track> playList = trackStore.getTracks();
		return new TrackListAdapter2(this, this, playList);
	}

	final void removeTrack(int position) {
		adapter.removeItem(position);
	}

	final void openTrackSelector() {
		// Request code 100 identifies this launch if a result comes back.
		startActivityForResult(new Intent(this, TrackSelectorActivity.class), 100);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// trackStore is assigned in onCreate, so it is set by the time onDestroy closes it.
		trackStore.close();
	}

}
