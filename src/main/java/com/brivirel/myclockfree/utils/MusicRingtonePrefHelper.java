package com.brivirel.myclockfree.utils;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.net.URLDecoder;

/**
 * Keeps a stock-ringtone list and a music-track preference in step. Only the preference that the
 * current URI belongs to shows a summary; the other is blanked.
 */
public class MusicRingtonePrefHelper implements Preference.OnPreferenceChangeListener {

    private final static String TAG = MusicRingtonePrefHelper.class.getSimpleName();

    private Preference musicPref;
    private ListPreference ringtonePref;
    private PreferenceActivity prefActivity;

    public MusicRingtonePrefHelper(PreferenceActivity prefActivity, String ringtoneKey, String musicKey) {
        this.prefActivity = prefActivity;
        ringtonePref = (ListPreference)prefActivity.findPreference(ringtoneKey);
        musicPref = (Preference)prefActivity.findPreference(musicKey);
    }

    /**
     * 
     * @param prefActivity
     * @param ringtoneKey
     * @param musicKey
     * @param ringtoneUri - Uri of ringtone we start with. Might be URI of ringtone peace file or URI of music peace.
     * It is set as the initial value of the ringtone preference right in the constructor.
     */
    public MusicRingtonePrefHelper(PreferenceActivity prefActivity, String ringtoneKey, String musicKey, String ringtoneUri) {
        this(prefActivity, ringtoneKey, musicKey);
        // Requires that ringtoneKey resolved to a preference; otherwise this throws
        // NullPointerException.
        ringtonePref.setValue(ringtoneUri);
    }

    /**
     * Call once after construction. It registers both listeners, then shows the summary for the
     * starting value.
     */
    public void connect() {
        musicPref.setOnPreferenceChangeListener(this);
        ringtonePref.setOnPreferenceChangeListener(this);
        // parsing initial ringtone Uri and setting it to one of the preferences
        parseUriAndSetSummary(ringtonePref.getValue());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String newUri = (String)newValue;
        parseUriAndSetSummary(newUri);
        // Returning true lets the preference store the new value.
        return true;
    }

    public void parseUriAndSetSummary(String newUri) {
        // A null or empty URI leaves both summaries as they were.
        if (newUri != null && newUri.length() > 0) {
            if (newUri.startsWith("android.resource")) {
                // we selected one of the stock ringtones, android.resource://... type
                setRingtoneSummary(newUri);
                resetMusicSummary();
             } else { 
                 // we selected some music track as an alarm ringtone, file:///sdcard/.. or content://media/external/...
                setMusicSummary(newUri);
                resetRingtoneSummary();
            }
        }
    }

    public static String extractTrackName(String uri) {

        // URLDecoder.decode(String) also turns '+' into a space.
        String decoded = URLDecoder.decode(uri);
        int end = decoded.lastIndexOf("?");
        if (end == -1) {
            end = decoded.length();
        }
        
        String withoutParams = decoded.substring(0, end);
        int start = withoutParams.lastIndexOf("/");
        if (start == -1) {
            start = 0;
        } else if (withoutParams.endsWith("/")) {
             start = 0;
        } else {
            start = start + 1;
        }
        
        return decoded.substring(start, withoutParams.length());
    }

    private void resetRingtoneSummary() {
        ringtonePref.setSummary("");
    }

    private void resetMusicSummary() {
        musicPref. setSummary("");
    }

    private void setMusicSummary(String newUri) {
        musicPref.setSummary(extractTrackName(newUri));
    }

    private void setRingtoneSummary(String newUri) {
        // The URI must be one of the list's values. Otherwise findIndexOfValue gives -1 and the
        // array access throws.
        ringtonePref.setSummary(ringtonePref.getEntries()[ringtonePref.findIndexOfValue(newUri)]);
    }

}
