/*
 * Saves one event file name per component in multi-process shared preferences, under the key file_
 * plus the component name. It turns that name into a File only while the file still exists on
 * disk.
 */
package com.talvato.android.quinoa.lib.events;

import android.content.SharedPreferences;
import androidx.annotation.NonNull;

import com.talvato.android.quinoa.lib.QuinoaContext;

import java.io.File;

/**
 * Implementation of {@link EventDataFileKeeper} that stores the currently saved event file name.
 */
public class PersistentEventDataFileKeeper implements EventDataFileKeeper {

    static final String EVENT_DATA_FILE_STORE = "EventDataFileKeeper";
    static final String FILE_PREFIX = "file_";
    private SharedPreferences reader;
    private String componentName;

    public PersistentEventDataFileKeeper(QuinoaContext context, @NonNull String componentName) {
        // All instances share one preferences store; the component name in the key keeps their
        // entries apart.
        reader = context.getMultiProcessSharedPreferences(EVENT_DATA_FILE_STORE);
        this.componentName = componentName;
    }

    @Override
    public String getCurrentFileName() {
        return reader.getString(FILE_PREFIX + componentName, null);
    }

    @Override
    public boolean saveCurrentFileName(String currentFilename) {
        // commit writes synchronously and returns whether the write succeeded, and that result is
        // passed back to the caller.
        return reader.edit()
                .putString(FILE_PREFIX + componentName, currentFilename)
                .commit();
    }

    @Override
    public boolean resetFileName() {
        return reader.edit()
                .remove(FILE_PREFIX + componentName)
                .commit();
    }

    @Override
    public File getCurrentFile() {
        String filename = getCurrentFileName();
        if (filename != null) {
            File file = new File(filename);
            if (file.exists()) {
                return file;
            } else {
                // A stale name whose file is gone is removed, so later calls return null without
                // checking the disk again.
                resetFileName();
            }
        }
        return null;
    }
}
