/*
 * Lists music tracks that are not yet stored, lets the user select some and stores them in
 * selection order. onCreate loads the available music list and drops tracks whose URI trackDao
 * already holds. It hands the rest to the list adapter, and clicks go to listener objects built
 * with this activity. The OK button shows only while selectedPositions holds adapter indexes.
 * startAddingTracks shows a progress dialog and starts a TrackInsertThread, and
 * insertSelectedTracks numbers the selected tracks after the stored maximum position.
 */
package com.brivirel.myclockfree.sleeptimer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.alarm.ringtone.RingtoneCustomTabFragment;
import com.brivirel.myclockfree.base.CommonListActivity;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.settings.DisplayMode;
import com.brivirel.myclockfree.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class TrackSelectorActivity extends CommonListActivity {
    private static final String TAG = TrackSelectorActivity.class.getSimpleName();

    private TrackDao trackDao;

    private ListView listView;
    private Button cancelButton;
    private Button okButton;

    /**
     * Package-private, so other classes in this package can reach the adapter and the selection.
     * selectedPositions holds adapter indexes in the order they were added.
     */
    TrackListAdapter adapter;
    List<Integer> selectedPositions;

    /**
     * Created in onCreate and released in onDestroy; playTrack reuses this one player for every
     * preview.
     */
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPlayer = new MediaPlayer();

        setContentView(LayoutIds.activity_list_with_two_buttons);
        trackDao = new TrackDao(this);

        listView = getListView();
        cancelButton = (Button) findViewById(ViewIds.button_cancel);
        cancelButton.setVisibility(View.GONE);
        okButton = (Button) findViewById(ViewIds.button_ok);
        okButton.setText(StringIds.add);

        List<Track> tracks = RingtoneCustomTabFragment.getAvailableMusicList(this);
        tracks = excludeExisting(tracks);
        adapter = new TrackListAdapter(this, this, tracks);
        setListAdapter(adapter);

        // Cancel is the default result, so leaving without adding anything reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        selectedPositions = new ArrayList<>();

        setClickListeners();
        updateButtonVisibility();
    }

    /**
     * Keeps each track whose URI matches no stored track, in input order, by comparing every
     * candidate with every stored track. With A, B and C available and B stored, the result is A,
     * C. An empty store returns every track.
     */
    private List<Track> excludeExisting(List<Track> tracks) {
        List<Track> res = new ArrayList<>();
        List<Track> existing = trackDao.getAllTracks();
        boolean exists;
        for (Track t : tracks) {
            exists = false;
            for (Track e : existing) {
                if (e.getUri().equals(t.getUri())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                res.add(t);
            }
        }
        return res;
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(new CancelClickListener(this));
        okButton.setOnClickListener(new OkClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * The OK button is gone while nothing is selected, so adding an empty selection is not
     * offered.
     */
    protected void updateButtonVisibility() {
        if (selectedPositions.isEmpty()) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stopping and resetting first returns the player to a state where a new data source is
     * accepted, so a new preview replaces the one playing. prepare runs synchronously. Any failure
     * is only logged with the URI.
     */
    private void playTrack(Uri uri) {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.error(TAG, "Failure URI: " + uri.toString(), e);
        }
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 0 is the progress dialog that startAddingTracks shows. It cannot be cancelled, so the
        // user waits for the insert run. Other ids go to the superclass.
        switch (id) {
            case 0:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(StringIds.dialog_adding_tracks));
                progressDialog.setCancelable(false);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * The dialog is shown before the thread starts, so it is up for the whole insert run.
     */
    final void startAddingTracks() {
        showDialog(0);
        new TrackInsertThread(this).start();
    }

    /**
     * Synchronized so two insert runs never interleave positions. Selections are inserted in
     * selection order. Each position is the stored maximum plus a running count. With max 5 and
     * two selections, positions are 6 and 7.
     */
    final synchronized void insertSelectedTracks() {
        int pos = trackDao.getMaxPosition();
        for (Integer index : selectedPositions) {
            pos++;
            Track t = adapter.getItem(index);
            t.setPosition(pos);
            trackDao.insert(t);
            Log.d(TAG, "Added track: " + t);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ContentResolver cr = getContentResolver();
        try {
            // night is true when the display mode is S0, and the current system brightness is
            // passed to BrightnessController with that flag. If the brightness setting is missing,
            // the stack trace is printed and nothing is applied.
            boolean night = SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0;
            new BrightnessController(this, night).setBrightness(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and trackDao were created in onCreate and are released here; neither is
        // usable afterwards.
        mediaPlayer.stop();
        mediaPlayer.release();
        trackDao.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
