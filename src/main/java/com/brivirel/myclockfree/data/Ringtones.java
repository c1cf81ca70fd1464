/*
 * Keeps static sound lists: nine presets and four noise entries, each pairing a localized name
 * with an android.resource Uri, plus device music read from MediaStore. The static initializer
 * runs on first use of the class, needs App resources, and queries device sounds straight away.
 * Lookups by id send ids up to the preset count to presets and larger ones to device sounds. The
 * device and noise finders fall back to a default entry, while the preset finders return null.
 */
package com.brivirel.myclockfree.data;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;

import java.util.ArrayList;

public class Ringtones {
    /**
     * Not final: refreshDeviceSounds replaces it whole. It is empty when audio permission is
     * missing.
     */
    public static ArrayList<Ringtone> deviceSounds;
    public static final ArrayList<Ringtone> presetSounds;
    public static final ArrayList<Ringtone> noiseSounds;

    static {
        // Preset ids run 1 to 9, which getSoundById relies on through presetSounds.size().
        presetSounds = new ArrayList<>(9);

        presetSounds.add(new Ringtone(1,
                 App.getResourcesOrNull().getString(R.string.preset_mountain),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951632")));
        presetSounds.add(new Ringtone(2,
                 App.getResourcesOrNull().getString(R.string.preset_old),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951635")));
        presetSounds.add(new Ringtone(3,
                App.getResourcesOrNull().getString(R.string.preset_digital),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951620")));
        presetSounds.add(new Ringtone(4,
                App.getResourcesOrNull().getString(R.string.preset_bells),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951619")));
        presetSounds.add(new Ringtone(5,
                 App.getResourcesOrNull().getString(R.string.preset_get_funky),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951625")));
        presetSounds.add(new Ringtone(6,
                 App.getResourcesOrNull().getString(R.string.preset_good_morning),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951626")));
        presetSounds.add(new Ringtone(7,
                 App.getResourcesOrNull().getString(R.string.preset_mellow),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951629")));
        presetSounds.add(new Ringtone(8,
                 App.getResourcesOrNull().getString(R.string.preset_electro),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951621")));
        presetSounds.add(new Ringtone(9,
                 App.getResourcesOrNull().getString(R.string.preset_future),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951624")));

        noiseSounds = new ArrayList<>(4);
        noiseSounds.add(new Ringtone(1,
                 App.getResourcesOrNull().getString(R.string.white_noise),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951633")));
        noiseSounds.add(new Ringtone(2,
                 App.getResourcesOrNull().getString(R.string.preset_fireplace_noise),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951623")));
        noiseSounds.add(new Ringtone(3,
                 App.getResourcesOrNull().getString(R.string.preset_ocean_noise),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951634")));
        noiseSounds.add(new Ringtone(4,
                 App.getResourcesOrNull().getString(R.string.preset_rain_noise),
                Uri.parse("android.resource://com.brivirel.myclockfree/2131951637")));
        // Device music is loaded during class initialization.
        refreshDeviceSounds();
    }

    /**
     * Ids above 9 go to device sounds, which fall back to preset 1 when the id is not found. Ids 1
     * to 9 go to presets, and 0 or negative ids give null.
     */
    public static Ringtone getSoundById(int id) {
        Ringtone result = null;
        if(id > presetSounds.size())
            result = findDeviceSound(id);
        else
            result = findPresetSound(id);
        return result;
    }

    /**
     * Returns the device sounds whose id is not in excludes, keeping their order. The int id is
     * boxed for the contains check.
     */
    public static ArrayList<Ringtone> excludeSounds(ArrayList<Integer> excludes) {
        ArrayList<Ringtone> result = new ArrayList<>();
        for(int i = 0; i < deviceSounds.size(); i++) {
            if(!excludes.contains(deviceSounds.get(i).id))
                result.add(deviceSounds.get(i));
        }
        return result;
    }

    /**
     * API 33 and up uses READ_MEDIA_AUDIO, and older versions use READ_EXTERNAL_STORAGE.
     */
    public static String getAudioPermission() {
        String audioPermission;
        final int version = Build.VERSION.SDK_INT;
        if (version >= 33) {
            audioPermission = Manifest.permission.READ_MEDIA_AUDIO;
        } else {
            audioPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return audioPermission;
    }

    /**
     * Linear search. An unknown id falls back to the first preset instead of null.
     */
    public static Ringtone findDeviceSound(int id) {
        for(int i = 0; i < deviceSounds.size(); i++) {
            if(deviceSounds.get(i).id == id)
                return deviceSounds.get(i);
        }
        return findPresetSound(1);
    }

    public static ArrayList<Ringtone> getDeviceSounds() {
        // An empty list triggers a reload, so without permission every call queries again and
        // returns early each time.
        if(deviceSounds == null || deviceSounds.size() == 0) {
            refreshDeviceSounds();
        }
        return deviceSounds;
    }

    public static boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(App.getAppContextOrNull(), getAudioPermission()) == PackageManager.PERMISSION_GRANTED;
    }
    public static void refreshDeviceSounds() {
        deviceSounds = loadDeviceSounds(App.getAppContextOrNull());
    }

    public static ArrayList<Ringtone> loadDeviceSounds(Context context) {
        ArrayList<Ringtone> media = new ArrayList<>();
        // Returns an empty list when permission is missing or the query yields no cursor.
        if(!hasAudioPermission())
            return media;

        String[] projection = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE
        };
        Uri contentUri;
        // From Android Q the external volume is named explicitly; older versions use the legacy
        // external content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        // Only rows flagged as music are listed, ordered by artist and then title.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, null,
                MediaStore.Audio.Media.ARTIST + ", " + MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return media;
        }

        int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(idColumn);
            // Each Uri is the external audio Uri plus the row id, and each name is "artist -
            // title". The long id is narrowed to int for Ringtone.
            Uri mediaUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            String artist = cursor.getString(artistColumn);
            String title = cursor.getString(titleColumn);
            media.add(new Ringtone((int) id, artist + " - " + title, mediaUri));
        }
        cursor.close();
        return media;
    }

    /**
     * Unknown types fall back to the first noise entry.
     */
    public static Ringtone findNoiseSound(int type) {
        for(int i = 0; i < noiseSounds.size(); i++) {
            if(noiseSounds.get(i).id == type)
                return noiseSounds.get(i);
        }
        return noiseSounds.get(0);
    }

    public static ArrayList<Ringtone> getNoiseSounds() {
        return noiseSounds;
    }

    public static Ringtone findPresetSound(int id) {
        for(int i = 0; i < presetSounds.size(); i++) {
            if(presetSounds.get(i).id == id)
                return presetSounds.get(i);
        }
        return null;
    }

    /**
     * Same search as findPresetSound: both return null for an unknown id.
     */
    public static Ringtone findPresetSoundOrNull(int id) {
        for(int i = 0; i < presetSounds.size(); i++) {
            if(presetSounds.get(i).id == id)
                return presetSounds.get(i);
        }
        return null;
    }

    public static ArrayList<Ringtone> getPresetSounds() {
        return presetSounds;
    }

    public static Ringtone getSelectedNoise() {
        // Reads the stored noise id, defaulting to preset 1's id, which is 1. An unknown stored id
        // yields the first noise entry.
        return findNoiseSound(App.getAppSettingsOrNull().getIntPref("white_noise_id", findPresetSoundOrNull(1).id));
    }

}
