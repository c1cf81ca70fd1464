/*
 * Shows a full-screen dialog with two tabs: bundled ringtones from string-array resources and
 * music files from the device media store. Tapping an item unchecks the other list, records the
 * item's title and URI, and previews it through one MediaPlayer on the alarm stream with the
 * system volume held at maximum. While it is open, the volume keys change the preview level in
 * steps of five. The Apply and Cancel buttons run optional callbacks and dismiss the dialog;
 * dismissal restores the system volume, releases the player and closes the music cursor. Callers
 * read the chosen title and URI through the getters.
 */
package com.brivirel.myclockfree.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.activity.AlarmListActivity;
import com.brivirel.myclockfree.utils.ALog;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.SystemVolumeHelper;
import com.brivirel.myclockfree.utils.Utils;

public class RingtoneSelectorDialog extends Dialog {

    private ListView ringtoneListView;
    private ListView musicListView;
    /**
     * Callbacks set through runOnCancel and runOnApply; when one is null, its button only
     * dismisses.
     */
    private Runnable runOnCancel;
    private Runnable runOnApply;

    private String[] ringtoneUris;
    private String[] ringtoneNames;
    private String checkedValue;
    private static final String TAG = RingtoneSelectorDialog.class.getSimpleName();
    private MediaPlayer mPlayer;
    /**
     * The last previewed URI string and its display title. Both stay null until the user taps an
     * item.
     */
    private String singleChoiceSelectionValue;
    private String singleChoiceSelection;
    private SystemVolumeHelper mSystemVolumeHelper;
    /**
     * Preview loudness as a percentage of MAX_VOLUME_LEVEL. It starts at 50 and is replaced by
     * whatever Utils.setPlayerVolume returns.
     */
    private int mPlayerVolumeLevel = 50;
    private static final int MAX_VOLUME_LEVEL = 100;

    /**
     * The volume-up and volume-down keys move the level by 5, for example from 50 to 55 or 45, and
     * apply it to the player at once.
     */
    private Runnable onVolumeKeyUpCallback = new Runnable() {
        @Override
        public void run() {
            setPlayerVolume(mPlayerVolumeLevel + 5);
        }
    };

    private Runnable onVolumeKeyDownCallback = new Runnable() {
        @Override
        public void run() {
            setPlayerVolume(mPlayerVolumeLevel - 5);
        }
    };

    /**
     * Sets only the theme and title; the views, player and volume helper are set up by the
     * two-argument constructor.
     */
    public RingtoneSelectorDialog(Context context) {
        super(context, android.R.style.Theme_Black);
        setTitle(R.string.title_sound_and_music);
    }

    /**
     * pCheckedValue is compared with the ringtone resource values so the matching row starts
     * checked.
     */
    public RingtoneSelectorDialog(Context context, String pCheckedValue) {
        super(context, android.R.style.Theme_Black);
        setTitle(R.string.title_sound_and_music);
        checkedValue = pCheckedValue;
        mSystemVolumeHelper = SystemVolumeHelper.getInstance(context);

        // Screen height in dp picks the layout: heights below 850 get the small layout and taller
        // screens the full one.
        float dpH = Const.HEIGHT / Const.DPI;
        if (dpH < 850 && dpH > 500) {
            setContentView(R.layout.music_selector_dialog_small);
        } else if (dpH < 850) {
            setContentView(R.layout.music_selector_dialog_small);
        } else {
            setContentView(R.layout.music_selector_dialog);
        }
        // Lists, tabs and buttons are wired before the player exists, but taps can only arrive
        // after construction, when mPlayer is already set.
        setupViews();
        bindViews();

        mPlayer = new MediaPlayer();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Restoring the volume and stopping are guarded, so a failure there is only
                // logged. Releasing the player and changeCursor(null), which closes the old music
                // cursor, run in finally either way.
                try {
                    mSystemVolumeHelper.restoreSystemVolumeLevel(getPlayerStreamType());
                    mPlayer.stop();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to stop player", e);
                } finally {
                    mPlayer.release();
                    ((SimpleCursorAdapter) musicListView.getAdapter()).changeCursor(null);
                }
            }
        });
    }

    private void setupViews() {
        setupRingtoneListView();
        setupMusicListView();

        TabHost tabs = (TabHost) findViewById(R.id.music_tab_host);
        // setup() is needed before tabs can be added when the TabHost comes from a layout rather
        // than a TabActivity.
        tabs.setup();

        TabHost.TabSpec tab1 = tabs.newTabSpec("tab1");
        tab1.setContent(R.id.ringtones_listview_panel);
        tab1.setIndicator(getContext().getResources().getString(R.string.sounds),
                getContext().getResources().getDrawable(R.drawable.ringtones_tab_icon));
        tabs.addTab(tab1);

        TabHost.TabSpec tab2 = tabs.newTabSpec("tab2");
        tab2.setContent(R.id.music_listview_panel);
        tab2.setIndicator(getContext().getResources().getString(R.string.music),
                getContext().getResources().getDrawable(R.drawable.sounds_tab_icon));
        tabs.addTab(tab2);

        // In the free build the music tab's view gets its own click listener, which replaces the
        // tab's usual selection handling, so tapping it opens the upgrade dialog.
        if (Const.IS_FREE) {
            tabs.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmListActivity.showUpgradeDialog(getContext(), R.string.upgrade_alarm_music_title, R.string.upgrade_msg_alarm_music);
                }
            });
        }
    }

    private void setupMusicListView() {
        musicListView = (ListView) findViewById(R.id.music_listview);
        musicListView.setEmptyView(findViewById(R.id.music_listview_empty));
        musicListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        musicListView.setAdapter(getMusicAdapter());
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ALog.d(TAG, "!!! Ring Item: " + position);

                Cursor cursor = (Cursor) musicListView.getAdapter().getItem(position);
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                Uri uri = Uri.parse("file://" + path);

                // Unchecking the ringtone list keeps at most one checked row across both tabs.
                resetListView(ringtoneListView);
                setUriAndPlay(uri, title);
            }
        });
    }

    /**
     * Clears the checked row of whichever list is passed in; it is called for both the ringtone
     * and the music list.
     */
    private void resetListView(ListView ringtoneListView) {
        int pos = ringtoneListView.getCheckedItemPosition();
        if (pos != ListView.INVALID_POSITION) {
            ringtoneListView.setItemChecked(pos, false);
        }
    }

    private SimpleCursorAdapter getMusicAdapter() {
        // _ID is included because SimpleCursorAdapter requires that column. Only DISPLAY_NAME is
        // shown; DATA and TITLE are read when a row is tapped.
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
        String[] from = new String[]{MediaStore.Audio.Media.DISPLAY_NAME};
        int[] to = new int[]{android.R.id.text1};

        // Queries all external audio with no filter and no sort order. The cursor stays with the
        // adapter until dismissal closes it.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), R.layout.music_row_single, cursor, from, to);
        return adapter;
    }

    private void setupRingtoneListView() {
        ringtoneListView = (ListView) findViewById(R.id.ringtones_listview);
        ringtoneListView.setEmptyView(findViewById(R.id.ringtones_listview_empty));
        ringtoneListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ringtoneNames = getContext().getResources().getStringArray(R.array.ringtone_entries);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.music_row_single, ringtoneNames);
        ringtoneListView.setAdapter(adapter);

        // Names and URIs come from two parallel resource arrays, so index i must mean the same
        // ringtone in both. The loop runs over the names' length and uses that index for the URIs.
        ringtoneUris = getContext().getResources().getStringArray(R.array.ringtone_entryValues);
        for (int i = 0; i < ringtoneNames.length; i++) {
            String value = ringtoneUris[i];
            Log.d(TAG, "RINGTONE: " + checkedValue + ", " + value);
            // Checks the first row whose value equals checkedValue; with no match, no row is
            // checked.
            if (value.equals(checkedValue)) {
                ringtoneListView.setItemChecked(i, true);
                break;
            }
        }

        ringtoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Uri uri = Uri.parse(ringtoneUris[i]);

                resetListView(musicListView);
                setUriAndPlay(uri, ringtoneNames[i]);
            }
        });

    }

    /**
     * The selection is recorded before playback starts, so it stays set even if playing fails.
     */
    private void setUriAndPlay(Uri uri, String ringtone) {
        singleChoiceSelectionValue = uri.toString();
        singleChoiceSelection = ringtone;
        playUri(uri);
    }

    private void playUri(Uri uri) {
        Log.d(TAG, "PLAYING URI: " + uri);
        try {
            // The system volume for the alarm stream is raised to maximum so the player's own
            // level controls loudness; the dismiss listener restores it.
            mSystemVolumeHelper.holdSystemVolumeLevelToMax(getPlayerStreamType());
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            // reset() returns the player to idle so a new data source can be set on every tap. The
            // stream type is set before prepare() so that it takes effect.
            mPlayer.reset();
            mPlayer.setDataSource(getContext(), uri);
            mPlayer.setAudioStreamType(getPlayerStreamType());
            setPlayerVolume(mPlayerVolumeLevel);
            // prepare() runs synchronously. Any failure in this sequence is only logged.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            ALog.e(TAG, "Failure URI: " + uri.toString(), e);
        }
    }

    private int getPlayerStreamType() {
        return Utils.getAlarmStreamType(getContext());
    }

    private void setPlayerVolume(int percentLevel) {
        // Stores the level Utils returns rather than the one requested, so the next key press
        // steps from the level actually applied.
        mPlayerVolumeLevel = Utils.setPlayerVolume(mPlayer, percentLevel, MAX_VOLUME_LEVEL);
    }

    private void bindViews() {
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelButtonClick();
            }
        });

        findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyButtonClick();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When Utils handles a volume key, the callbacks adjust the preview level and the event
        // does not reach the default handling.
        return Utils.dispatchVolumeKeyEvent(event, onVolumeKeyUpCallback, onVolumeKeyDownCallback)
                || super.dispatchKeyEvent(event);
    }

    /**
     * The callback runs before dismiss, so it can still read the selection before the player is
     * released.
     */
    private void onApplyButtonClick() {
        if (runOnApply != null) {
            runOnApply.run();
        }
        dismiss();
    }

    private void onCancelButtonClick() {
        if (runOnCancel != null) {
            runOnCancel.run();
        }
        dismiss();
    }

    public void runOnCancel(Runnable runnable) {
        runOnCancel = runnable;
    }

    public void runOnApply(Runnable runnable) {
        runOnApply = runnable;
    }

    public String getSingleChoiceSelection() {
        return singleChoiceSelection;
    }

    public String getSingleChoiceSelectionValue() {
        return singleChoiceSelectionValue;
    }
}
