/*
 * Stores the user's chosen music as media_id and sort rows in selected_music and resolves them
 * into Ringtone objects through Ringtones.findDeviceSound. The list readers return an empty list
 * without the audio permission, and they drop ids whose device sound can't be found. Order lives
 * in the sort column. appendMediaIds numbers new entries after the current maximum, and
 * swapSortOrder exchanges two entries' values and saves each MusicSelection.
 */
package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.App;

import java.util.ArrayList;

public class SelectedMusicDao extends SqlHelper {

    public final void saveSelectedMusic(int mediaId, int sortOrder) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = getWritableDb();

        values.put("media_id", mediaId);
        values.put("sort", sortOrder);

        // replace is INSERT OR REPLACE, so a row that conflicts on a unique key is overwritten
        // instead of the insert failing.
        db.replace("selected_music", null, values);

        // This is the only method in this class that closes the database after use.
        db.close();
    }

    public void removeSelectedMusic(int mediaId) {
        SQLiteDatabase db = getWritableDb();
        // Removes every row for mediaId. It does not check the audio permission.
        db.delete("selected_music", "media_id=?", new String[]{String.valueOf(mediaId)});
    }

    /**
     * Queries the database for the user's saved selected music and then returns
     * an arraylist of ringtone objects that match any of the id's found in the
     * database.
     *
     * @return A list of music the user has selected.
     */
    public ArrayList<Ringtone> getSelectedMusicList() {
        SQLiteDatabase db = null;
        Cursor c = null;

        ArrayList<Ringtone> selectedMusic;

        if (!App.hasPermission(Ringtones.getAudioPermission())) {
            return new ArrayList<Ringtone>();
        }

        db = getWritableDb();
        c = db.query("selected_music", null, null, null, null,
                null, "`sort` ASC");
        // The capacity is the row count. The list can end up shorter when findDeviceSound returns
        // null.
        selectedMusic = new ArrayList<Ringtone>(c.getCount());

        if (c.moveToFirst()) {
            do {
                Ringtone r = Ringtones.findDeviceSound(c.getInt(c.getColumnIndex("media_id")));
                if (r != null) {
                    selectedMusic.add(r);
                }

            } while (c.moveToNext());
        }

        c.close();

        return selectedMusic;
    }

    /**
     * Works like getSelectedMusicList, but ORDER BY RANDOM() makes SQLite shuffle the rows, so
     * each call can return a different order.
     */
    public ArrayList<Ringtone> getRandomSelectedMusic() {
        ArrayList<Ringtone> selectedMusic;
        SQLiteDatabase db;
        Cursor c;

        if (!App.hasPermission(Ringtones.getAudioPermission())) {
            return new ArrayList<Ringtone>();
        }

        db = getWritableDb();
        c = db.query("selected_music", null, null, null, null,
                null, "RANDOM()");
        selectedMusic = new ArrayList<Ringtone>(c.getCount());

        if (c.moveToFirst()) {
            do {
                Ringtone r = Ringtones.findDeviceSound(c.getInt(c.getColumnIndex("media_id")));
                if (r != null) {
                    selectedMusic.add(r);
                }

            } while (c.moveToNext());
        }

        c.close();

        return selectedMusic;
    }

    /**
     * Returns the first row for mediaId as a MusicSelection, or null. Unlike the list readers, it
     * does not check the permission.
     */
    public MusicSelection getSelectedMusicByMediaId(int mediaId) {

        SQLiteDatabase db = getWritableDb();
        Cursor c = db.query("selected_music", null,
                "media_id=?", new String[]{String.valueOf(mediaId)}, null, null, null);

        MusicSelection m = null;

        if (c.moveToFirst()) {
            m = new MusicSelection(c);
        }

        c.close();

        return m;
    }

    public ArrayList<Integer> getSelectedMediaIds() {
        ArrayList<Integer> mediaIds;
        SQLiteDatabase db;
        Cursor c;

        if (!App.hasPermission(Ringtones.getAudioPermission())) {
            return new ArrayList<Integer>();
        }

        db = getWritableDb();
        c = db.query("selected_music", null, null, null, null,
                null, "sort ASC");
        mediaIds = new ArrayList<Integer>(c.getCount());

        if (c.moveToFirst()) {
            do {
                mediaIds.add(c.getInt(c.getColumnIndex("media_id")));

            } while (c.moveToNext());
        }

        c.close();

        return mediaIds;
    }

    public int getMaxSortOrder() {
        SQLiteDatabase db = getWritableDb();
        // On an empty table, MAX(sort) still returns one row holding NULL. Android's SQLite cursor
        // reads that as 0, so the first appended id gets sort 1.
        Cursor c = db.query("selected_music", new String[]{"MAX(sort) AS mxs"}, null, null, null, null, null);
        int sort = 0;

        if (c.moveToFirst()) {
            sort = c.getInt(c.getColumnIndex("mxs"));
        }

        c.close();

        return sort;
    }

    /**
     * Does nothing unless both ids are present. Example: sorts 2 and 5 end up as 5 and 2.
     */
    public void swapSortOrder(int mediaId1, int mediaId2) {
        MusicSelection m1 = getSelectedMusicByMediaId(mediaId1);
        MusicSelection m2 = getSelectedMusicByMediaId(mediaId2);

        if (m1 != null && m2 != null) {
            int tmpSort = m1.getSortOrder();
            m1.setSortOrder(m2.getSortOrder());
            m2.setSortOrder(tmpSort);

            m1.save();
            m2.save();
        }
    }

    /**
     * Sort values start after the current maximum. With a maximum of 4, three appended ids get 5, 6
     * and 7.
     */
    public void appendMediaIds(ArrayList<Integer> mediaIds) {
        int startIdx = getMaxSortOrder() + 1;

        // Each id goes through saveSelectedMusic, which writes one row and closes the database on
        // every iteration.
        for (int i = 0; i < mediaIds.size(); i++) {
            saveSelectedMusic(mediaIds.get(i), startIdx + i);
        }
    }
}
