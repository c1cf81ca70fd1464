package com.brivirel.myclockfree.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainAdsActivity;
import com.brivirel.myclockfree.activity.MainScreenTest;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.service.SleepTimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

/** P3.2: a device track picked on the music screen that the sleep timer opens is stored for the timer to play. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickTest {

    /** The device's media store with one music track. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE});
            cursor.addRow(new Object[]{4242, "Band", "Night Song"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedDeviceTrackIsStoredForTheSleepTimer() {
        App app = (App) App.getInstance();
        shadowOf(app).grantPermissions(Ringtones.getAudioPermission());
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Ringtones.refreshDeviceSounds();
        // Robolectric binds only to a service it is given: the sleep timer's, created here.
        SleepTimerService service = Robolectric.buildService(SleepTimerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepTimerService.class), service.onBind(new Intent()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Ringtones.findDeviceSound(4242).uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainAdsActivity main = MainScreenTest.openMain(new Intent());
        main.findViewById(R.id.openTimerButton).performClick();
        MainScreenTest.idleUntil(() -> main.getCurrentMenuFragment() instanceof SleepFragment
                && ((SleepFragment) main.getCurrentMenuFragment()).adapter.getPages().size() == 2);
        SleepTimerFragment timer = (SleepTimerFragment) ((SleepFragment) main.getCurrentMenuFragment()).adapter.getPages().get(0);
        // the main screen drops a navigation within 300 ms of the previous one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        timer.getView().findViewById(R.id.pickFileSection).performClick();
        MainScreenTest.idleUntil(() -> main.getCurrentMenuFragment() instanceof MusicFragment);
        MusicFragment music = (MusicFragment) main.getCurrentMenuFragment();
        ListView list = music.getView().findViewById(R.id.lvMusic);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 4242);
        music.getView().findViewById(R.id.btnAddSelected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(4242), new SelectedMusicDao().getSelectedMediaIds());
    }
}
