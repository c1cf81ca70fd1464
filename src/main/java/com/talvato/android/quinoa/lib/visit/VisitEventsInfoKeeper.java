package com.talvato.android.quinoa.lib.visit;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.events.EventType;

import java.io.File;

/**
 * The current event file of each visit (by key), per kind of event file.
 */
public class VisitEventsInfoKeeper {
    static final String STORE_PREFIX = "sense360_visit_files_";

    private final SharedPreferences preferences;
    private final File directory;

    public VisitEventsInfoKeeper(QuinoaContext quinoaContext, EventType eventType, VisitEventFileUtils visitEventFileUtils) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(STORE_PREFIX + eventType.name());
        this.directory = quinoaContext.getEventDirectory(eventType);
    }

    public String getFileName(String key) {
        return preferences.getString(key, null);
    }

    public boolean saveFileName(String key, String fileName) {
        return preferences.edit().putString(key, fileName).commit();
    }

    public boolean removeFileName(String key) {
        return preferences.edit().remove(key).commit();
    }

    /** The visit's file if it still exists in this kind's folder (a file renamed by annotation is gone). */
    public File getFile(String key) {
        String fileName = getFileName(key);
        File file = fileName != null ? new File(fileName) : null;
        return file != null && file.exists() && directory.equals(file.getParentFile()) ? file : null;
    }
}
