/*
 * Drives the main screen through the sleep timer's sound picker and checks what SleepTimerService
 * plays once the timer starts. setUp resets ServiceManager's static instance by reflection, grants
 * audio permission and installs a fake MediaStore provider with two tracks. It then refreshes the
 * device sound list and binds the app to a service built by Robolectric, so the fragments and the
 * test see one service object. The helpers wrap clicks with looper idling and wait until the
 * expected fragment is current and resumed. One test picks both tracks and hears them in order;
 * the other picks the third noise and checks that the noise player uses it.
 */
package com.brivirel.myclockfree.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainAdsActivity;
import com.brivirel.myclockfree.activity.MainScreenTest;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.service.SleepTimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sound the sleep timer plays is picked on the screen its sound row opens,
 * device tracks (MusicFragment) or a noise (NoiseFragment), and played when the timer starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPickTest {

    /** The device's media store with two music tracks. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same two rows, ids 4242 and 4243, whatever the uri, projection
         * or selection; the tests expect these ids as picked media.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE});
            cursor.addRow(new Object[]{4242, "Band", "Night Song"});
            cursor.addRow(new Object[]{4243, "Band", "Late Song"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private App app;
    private SleepTimerService service;
    private MainAdsActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // a fresh process's service manager: the one of an earlier test holds that test's timer
        Field instance = ServiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (App) App.getInstance();
        // Grants the permission Ringtones asks for before the device sounds are read below.
        shadowOf(app).grantPermissions(Ringtones.getAudioPermission());
        // Registers Media under MediaStore.AUTHORITY so that audio queries reach the two fake
        // rows; it has to come before refreshDeviceSounds.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Ringtones.refreshDeviceSounds();
        // every sound lasts 2 s
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Robolectric binds only to a service it is given: the sleep timer's, created here.
        service = Robolectric.buildService(SleepTimerService.class).create().get();
        // Any bindService for SleepTimerService gets this service's binder, so service.proxy and
        // isPlaying reflect what the fragments started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepTimerService.class), service.onBind(new Intent()));
        main = MainScreenTest.openMain(new Intent());
    }

    /** main screen → timer button → the sleep timer page */
    private SleepTimerFragment openSleepTimer() {
        main.findViewById(R.id.openTimerButton).performClick();
        // Waits until the sleep screen is current and its adapter holds both pages; page 0 is
        // taken as the timer page.
        MainScreenTest.idleUntil(() -> main.getCurrentMenuFragment() instanceof SleepFragment
                && ((SleepFragment) main.getCurrentMenuFragment()).adapter.getPages().size() == 2);
        return (SleepTimerFragment) ((SleepFragment) main.getCurrentMenuFragment()).adapter.getPages().get(0);
    }

    /** A click on a view of the open menu screen, past the main screen's 300 ms navigation debounce. */
    private void click(BaseFragment screen, int id) {
        // 400 ms is past the 300 ms debounce, so the click is not dropped for coming too soon
        // after the last navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        screen.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends BaseFragment> T current(Class<T> type) {
        // Waiting for isResumed as well means the fragment's view exists before a caller reads it.
        MainScreenTest.idleUntil(() -> type.isInstance(main.getCurrentMenuFragment()) && main.getCurrentMenuFragment().isResumed());
        return type.cast(main.getCurrentMenuFragment());
    }

    private void back() {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(ListView list, int position) {
        // performItemClick needs a row view; getView with a null convertView builds one, so the
        // list's item click listener runs as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private void startTimer(SleepTimerFragment timer) {
        MainScreenTest.idleUntil(() -> timer.isResumed() && timer.getView() != null);
        click(timer, R.id.startButton);
        // Returns only once the service reports playing, so the players are set up before the
        // assertions.
        MainScreenTest.idleUntil(() -> service.isPlaying());
    }

    private DataSource source(Ringtone sound) {
        // Built the same way the shadow player records its source, so equals compares the sound's
        // uri.
        return DataSource.toDataSource(app, sound.uri);
    }

    @Test
    public void twoPickedTracksPlayWhenTheSleepTimerStarts() {
        SleepTimerFragment timer = openSleepTimer();
        click(timer, R.id.pickFileSection);
        SleepSoundPickerFragment picker = current(SleepSoundPickerFragment.class);
        click(picker, R.id.btnAddTracks);
        MusicFragment music = current(MusicFragment.class);
        ListView tracks = music.getView().findViewById(R.id.lvMusic);
        clickRow(tracks, 0);
        clickRow(tracks, 1);
        click(music, R.id.btnAddSelected);
        // Both picks are stored, in the order they were clicked.
        assertEquals(Arrays.asList(4242, 4243), new SelectedMusicDao().getSelectedMediaIds());

        SleepSoundPickerFragment shown = current(SleepSoundPickerFragment.class);
        // Waits until the picker lists both saved tracks.
        MainScreenTest.idleUntil(() -> shown.adapter.getCount() == 2);
        assertEquals(2, shown.adapter.getCount());
        // Chooses track mode; back then returns to the timer page.
        click(shown, R.id.rbMusic);
        back();
        startTimer(timer);

        MediaPlayer player = service.proxy.player;
        assertEquals(SleepTimerService.TimerMode.TRACK, service.getMode());
        assertEquals(source(Ringtones.findDeviceSound(4242)), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // the first track ends, the second plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(source(Ringtones.findDeviceSound(4243)), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void chosenNoisePlaysWhenNoiseIsChosen() {
        // Starts with one stored track and white noise turned off, so noise mode can only come
        // from the rbNoise click.
        new SelectedMusicDao().appendMediaIds(new ArrayList<>(Arrays.asList(4242)));
        App.getAppSettingsOrNull().setSleepTimerWhiteNoise(false);
        SleepTimerFragment timer = openSleepTimer();
        click(timer, R.id.pickFileSection);
        SleepSoundPickerFragment picker = current(SleepSoundPickerFragment.class);
        click(picker, R.id.rbNoise);
        click(picker, R.id.btnPickNoise);
        NoiseFragment noise = current(NoiseFragment.class);
        // Row 2 is the third noise, and the same index into getNoiseSounds gives the expected
        // sound.
        clickRow(noise.getView().findViewById(R.id.lvNoise), 2);
        back();
        Ringtone ocean = Ringtones.getNoiseSounds().get(2);
        // The pick button's label shows the chosen noise's name.
        assertEquals(ocean.name, ((Button) current(SleepSoundPickerFragment.class).getView().findViewById(R.id.btnPickNoise)).getText().toString());
        back();
        startTimer(timer);

        assertEquals(SleepTimerService.TimerMode.WHITE_NOISE, service.getMode());
        // Noise plays on the separate noisePlayer, not on the track player.
        assertEquals(source(ocean), shadowOf(service.proxy.noisePlayer.player).getDataSource());
        assertTrue(service.proxy.noisePlayer.player.isPlaying());
    }
}
