/*
 * Stores and returns the name of the event file currently in use, and lets that name be cleared.
 */
package com.talvato.android.quinoa.lib.events;

import androidx.annotation.Nullable;

import java.io.File;

public interface EventDataFileKeeper {

    @Nullable
    String getCurrentFileName();

    boolean saveCurrentFileName(String currentFileName);

    boolean resetFileName();

    File getCurrentFile();
}
